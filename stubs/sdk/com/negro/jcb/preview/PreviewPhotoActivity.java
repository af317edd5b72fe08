// Stand-in for the photo preview library's full-screen viewer: a small working replacement that
// shows the pictures it is given in a ViewPager, opened at the given index, each picture fitted to
// the screen and loaded with xUtils. The two option flags are taken as "show the n/N index" and
// "a tap on a picture closes the viewer". Needs a manifest entry.
package com.negro.jcb.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PreviewPhotoActivity extends Activity {

    private static final String EXTRA_CURRENT = "extra_current";
    private static final String EXTRA_PHOTOS = "extra_photos";
    private static final String EXTRA_SHOW_INDEX = "extra_show_index";
    private static final String EXTRA_TAP_TO_CLOSE = "extra_tap_to_close";

    public static void start(Context context, int current, ArrayList<PhotoItem> photos,
                             boolean showIndex, boolean tapToClose) {
        Intent intent = new Intent(context, PreviewPhotoActivity.class);
        intent.putExtra(EXTRA_CURRENT, current);
        intent.putExtra(EXTRA_PHOTOS, photos);
        intent.putExtra(EXTRA_SHOW_INDEX, showIndex);
        intent.putExtra(EXTRA_TAP_TO_CLOSE, tapToClose);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private List<PhotoItem> photos;
    private TextView indexView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = (List<PhotoItem>) getIntent().getSerializableExtra(EXTRA_PHOTOS);
        if (photos == null) {
            photos = new ArrayList<PhotoItem>();
        }
        final boolean tapToClose = getIntent().getBooleanExtra(EXTRA_TAP_TO_CLOSE, false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                x.image().bind(imageView, photos.get(position).getUrl());
                if (tapToClose) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        indexView.setTextSize(16);
        indexView.setPadding(0, 24, 0, 24);
        indexView.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_INDEX, false) ? View.VISIBLE : View.GONE);
        root.addView(indexView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        setContentView(root);

        // The index is clamped into the list; an empty list shows nothing.
        int current = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_CURRENT, 0), photos.size() - 1));
        pager.setCurrentItem(current, false);
        showIndex(current);
    }

    private void showIndex(int position) {
        indexView.setText(photos.isEmpty() ? "" : String.format(Locale.US, "%d/%d", position + 1, photos.size()));
    }
}
