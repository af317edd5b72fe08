/*
 * Full-screen pager over the photos of a car handed over in the intent, opened at a chosen photo.
 * onCreate reads the serialized carModel and the start index, loads the four animations, sets up
 * the pager, then registers this activity on it. Page changes update the caption and an "n/total"
 * counter. showControls, hideControls and toggleControls animate the title bar and bottom bar in
 * or out and track the state in controlsVisible; they are the PhotoPageListener side, which the
 * pager adapter receives as this.
 */
package com.solvero.clcwapp.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvero.clcwapp.R;
import com.solvero.clcwapp.adapter.PhotoPagerAdapter;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.PhotoPageListener;
import com.solvero.model.CarModel;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recommend_car_photo)
public class RecommendCarPhotoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PhotoPageListener {

    @ViewInject(R.id.iv_left)
    private ImageView backButton;

    @ViewInject(R.id.vp_show)
    private ViewPager photoPager;

    @ViewInject(R.id.rl_title)
    private RelativeLayout titleLayout;

    @ViewInject(R.id.rl_bottom)
    private RelativeLayout bottomLayout;

    @ViewInject(R.id.tv_desc)
    private TextView descView;

    @ViewInject(R.id.tv_num)
    private TextView numView;

    private CarModel carModel;

    /**
     * Taken from the "photo_index" extra; defaults to 0.
     */
    private int photoIndex;

    /**
     * Set only when carModel has a non-empty photo list; onPageSelected checks it before touching
     * the caption.
     */
    private List<CarModel.CarPhoto> photos;

    private Animation alphaIn;
    private Animation alphaOut;
    private Animation topIn;
    private Animation topOut;

    /**
     * Starts true because both bars are visible when the screen opens.
     */
    private boolean controlsVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            carModel = (CarModel) intent.getSerializableExtra("car_model");
            photoIndex = intent.getIntExtra("photo_index", 0);
        }

        loadAnimations();

        setupPager();

        bindListeners();
    }

    private void loadAnimations() {
        alphaIn = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        // fillAfter keeps each animation's end state, so a hidden bar stays hidden instead of
        // snapping back when the animation ends.
        alphaIn.setFillAfter(true);
        alphaOut = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
        alphaOut.setFillAfter(true);
        topIn = AnimationUtils.loadAnimation(this, R.anim.top_in);
        topIn.setFillAfter(true);
        topOut = AnimationUtils.loadAnimation(this, R.anim.top_out);
        topOut.setFillAfter(true);
    }


    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        photoPager.a(this);
    }

    private void setupPager() {
        if (carModel != null) {
            List<CarModel.CarPhoto> list = carModel.getPhotos();
            if (list != null && list.size() > 0) {
                photos = list;
                PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(list, this);
                photoPager.setAdapter(pagerAdapter);
                photoPager.setCurrentItem(photoIndex);
                // Called directly because bindListeners registers the page listener only after
                // this, so the first page would otherwise get no caption.
                onPageSelected(photoIndex);
            }

            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Places the bottom bar's top at H - (H/2 - h/2) = H/2 + h/2, where h is two thirds of
            // the width. On 1080x1920, h = 720 and padding = 960, so top = 1920 - 600 = 1320,
            // where a vertically centred 3:2 image would end.
            int halfHeight = dm.widthPixels * 2 / 3;
            int padding = dm.heightPixels / 2;
            int top = dm.heightPixels - (padding - halfHeight / 2);
            ViewGroup.LayoutParams lp = bottomLayout.getLayoutParams();
            // The margins are applied only when the bar sits in a RelativeLayout.
            if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) lp).setMargins(0, top, 0, 0);
            }
        }
    }

    public static void start(Context ctx, CarModel model, int photoIndex) {
        Intent intent = new Intent(ctx, RecommendCarPhotoActivity.class);
        // Goes in as a Serializable extra, which onCreate reads back with getSerializableExtra.
        intent.putExtra("car_model", model);
        intent.putExtra("photo_index", photoIndex);
        ctx.startActivity(intent);
    }

    @Override
    public void showControls() {
        controlsVisible = true;

        // The title bar uses the top animations and the bottom bar the fade animations.
        titleLayout.startAnimation(topIn);
        bottomLayout.startAnimation(alphaIn);

    }

    @Override
    public void hideControls() {
        controlsVisible = false;

        titleLayout.startAnimation(topOut);
        bottomLayout.startAnimation(alphaOut);
    }

    @Override
    public void toggleControls() {
        // Flips between the two states, so each call undoes the one before.
        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 确保图片缩放回去
        int count = photoPager.getChildCount();
        // Visits only the pages the pager currently holds as children and acts only on those of
        // type c.a.a.a.e.
        for (int i = 0; i < count; i++) {
            View view = photoPager.getChildAt(i);
            if (view instanceof c.a.a.a.e) {
                c.a.a.a.e pv = (c.a.a.a.e) view;
                pv.a(1.0f, true);
            }
        }
        if (photos != null) {
            descView.setText(photos.get(position).getName());
            // For example, position 2 of 5 photos shows "3/5".
            numView.setText(String.format("%d/%d", position + 1, photos.size()));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
