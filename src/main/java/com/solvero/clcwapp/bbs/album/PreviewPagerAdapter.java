/*
 * Pages through a list of photo paths, creating a zoomable PhotoView for each page that loads the
 * file fitted to the screen and forwards single taps to an optional ViewTapCallback. Each page
 * view is its own key object: it is added to the container on instantiate and removed on destroy.
 */
package com.solvero.clcwapp.bbs.album;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.appbase.util.system.SystemUtil;
import com.solvero.clcwapp.R;
import com.solvero.photoview.PhotoView;
import com.solvero.photoview.listener.OnViewTapListener;

import java.io.File;
import java.util.List;

/**
 * 摘要：预览界面的页面适配器
 */

class PreviewPagerAdapter extends PagerAdapter {
    private List<String> photoPaths;
    private ViewTapCallback tapCallback;

    /**
     * A single listener is shared by every page; it reads tapCallback at tap time, so a callback
     * set after pages exist still applies.
     */
    private OnViewTapListener tapListener = new OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            if (tapCallback != null){
                tapCallback.onViewTap(view, x, y);
            }
        }
    };

    PreviewPagerAdapter(List<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    void setTapCallback(ViewTapCallback tapCallback) {
        this.tapCallback = tapCallback;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so its size at call time is the page count.
        return photoPaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LoadImageAgent.create()
                .setFile(new File(photoPaths.get(position)))
                .setSizeDp(SystemUtil.getScreenWidth(), SystemUtil.getScreenHeight())
                .setFitCenter()
                .setFailureResource(R.mipmap.pictures_no)
                .setLoadingResource(R.mipmap.pictures_no)
                .display(photoView);

        photoView.setOnViewTapListener(tapListener);

        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged recreate every page, so the pages follow a
        // changed path list.
        return POSITION_NONE;
    }
}
