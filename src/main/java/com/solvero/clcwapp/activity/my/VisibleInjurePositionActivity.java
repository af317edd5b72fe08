/*
 * Shows the photos for one damage position of a car in a pager, reusing the report photo layout
 * with the severity tabs hidden. onCreate takes the car id and the position id from the intent
 * that start builds. It creates an empty PhotoSection for the pager adapter and then requests that
 * position's photos. A successful reply is copied into that same section and the labels are set; a
 * failed one closes the screen. onPageSelected keeps the name, description and counter labels in
 * step with the page.
 */
package com.solvero.clcwapp.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvero.common.ErrorCode;
import com.solvero.common.NetworkUtil;
import com.solvero.net.api.ApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.adapter.PhotoPagerAdapter;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.PhotoOverlay;
import com.solvero.clcwapp.view.PhotoViewPager;
import com.solvero.model.Report;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_report_photo)
public class VisibleInjurePositionActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    @ViewInject(R.id.pvp_photo)
    private PhotoViewPager photoPager;
    private PhotoPagerAdapter photoAdapter;
    @ViewInject(R.id.ll_injure_level_category)
    private LinearLayout levelCategoryLayout;

    @ViewInject(R.id.ll_title_container)
    private LinearLayout titleContainer;
    // 图片描述
    @ViewInject(R.id.ll_img_desc)
    private LinearLayout imgDescLayout;
    @ViewInject(R.id.tv_img_name)
    private TextView imgNameText;
    @ViewInject(R.id.tv_img_count)
    private TextView imgCountText;
    @ViewInject(R.id.tv_img_desc)
    private TextView imgDescText;
    @ViewInject(R.id.tv_title)
    private TextView titleText;

    /**
     * Created once in initViews and only refilled afterwards, so the object given to the adapter
     * is the one that loadPositions updates.
     */
    private Report.PhotoSection photoData;



    private String carId;
    /**
     * Both ids are sent with the request and are read before loadPositions runs.
     */
    private String dmId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        carId = getIntent().getStringExtra("extra_carid");
        dmId = getIntent().getStringExtra("extra_dmid");
        initViews();
        bindListeners();
        loadPositions();
    }

    protected void initViews() {
        titleText.setText(R.string.report_visibleinjure_position);
        // 隐藏受损等级切换
        levelCategoryLayout.setVisibility(View.GONE);

        photoData = new Report.PhotoSection();
        photoData.setPicCount(0);
        photoData.setPictures(new ArrayList<Report.Defect>());

        photoAdapter = new PhotoPagerAdapter(photoData, new PhotoOverlay(this,titleContainer,imgDescLayout));
        photoPager.setAdapter(photoAdapter);

        // The top margin is half the screen height plus a third of its width, e.g. 960 + 360 =
        // 1320 on a 1080x1920 screen; other param types keep their default placement.
        ViewGroup.LayoutParams lp = imgDescLayout.getLayoutParams();
        if(lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)lp;
            // 描述栏放在居中图片的下方
            rlp.setMargins(0, NetworkUtil.getScreenHeight()/2 + NetworkUtil.getScreenWidth()/3, 0, 0);
        }
    }

    protected void bindListeners() {
        photoPager.a(this);
    }

    private void loadPositions() {
        // There is no progress layer here; the pager stays empty until the reply arrives.
        ApiClient.getInstance().loadVisibleInjurePosition(carId, dmId, new ApiCallback<Report.PhotoSection>(this) {
            @Override
            public void onSuccess(Report.PhotoSection result) {
                // Fields are copied one by one into the existing section rather than replacing
                // photoData, because the adapter was built with the original object.
                photoData.setPicCount(result.getPicCount());
                photoData.setPosition(result.getPosition());
                photoData.getPictures().clear();
                photoData.getPictures().addAll(result.getPictures());

                photoAdapter.c();
                // Labels are filled for page 0, if there is one, whatever position was copied above.
                if (!photoData.getPictures().isEmpty()) {
                    onPageSelected(0);
                }
            }

            @Override
            public void onError(ErrorCode error) {
                super.onError(error);
                // Any load error closes the activity instead of leaving an empty pager.
                finish();
            }
        });
    }

    /**
     * The extra keys must match those read in onCreate.
     */
    public static void start(Context context, String carId, String dmId) {
        Intent intent = new Intent(context, VisibleInjurePositionActivity.class);
        intent.putExtra("extra_carid", carId);
        intent.putExtra("extra_dmid", dmId);
        context.startActivity(intent);
    }

    @Event(R.id.iv_left)
    private void onBackBtnClicked(View v) {
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * position must be an index in photoData's pictures. The counter total comes from the server's
     * picCount, not from the list size, e.g. index 1 with a count of 6 shows 2/6.
     */
    @Override
    public void onPageSelected(int position) {
        int childCount = photoPager.getChildCount();
        // 重置各页面图片的显示状态
        for (int i = 0; i < childCount; i++) {
            View childAt = photoPager.getChildAt(i);
            if (childAt instanceof c.a.a.a.e) {
                c.a.a.a.e photoView = (c.a.a.a.e) childAt;
                photoView.a(1.0F, true);
            }
        }

        Report.Defect defect = (Report.Defect) photoData.getPictures().get(position);
        imgNameText.setText(defect.getName());
        if(!TextUtils.isEmpty(defect.getDescription())) {
            imgDescText.setText(String.format(" : %s", defect.getDescription()));
        } else {
            imgDescText.setText("");
        }
        imgCountText.setText(String.format("%d/%d", position + 1, photoData.getPicCount()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
