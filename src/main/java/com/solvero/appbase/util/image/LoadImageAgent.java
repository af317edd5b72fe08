/*
 * Fluent image request. The setters fill one ImageOptions builder and a source string, and display
 * builds the options and passes both to xUtils for the ImageView. Memory caching is on from the
 * start.
 */
package com.solvero.appbase.util.image;

import android.widget.ImageView;

import com.solvero.appbase.util.common.DimenUtils;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.io.File;

/**
 * 图片加载：设置来源、占位图、缩放和尺寸后display，由xUtils的图片加载完成
 */
public class LoadImageAgent {
    /**
     * Shared by all setters, so a later call overrides an earlier one on the same option; for
     * example, the last size setter wins.
     */
    private final ImageOptions.Builder builder = new ImageOptions.Builder().setUseMemCache(true);
    private String uri;

    public static LoadImageAgent create() {
        return new LoadImageAgent();
    }

    public static void clearMemCache() {
        x.image().clearMemCache();
    }

    public LoadImageAgent setUrl(String url) {
        this.uri = url;
        return this;
    }

    public LoadImageAgent setFile(File file) {
        // Files are passed on as their absolute path string; setUrl and setFile overwrite each
        // other.
        this.uri = file.getAbsolutePath();
        return this;
    }

    public LoadImageAgent setFailureResource(int resId) {
        builder.setFailureDrawableId(resId);
        return this;
    }

    public LoadImageAgent setLoadingResource(int resId) {
        builder.setLoadingDrawableId(resId);
        return this;
    }

    public LoadImageAgent setCenterCrop() {
        // Turns on crop with center-crop scaling for both image and placeholder. setFitCenter
        // changes only the scale types and leaves crop as it was.
        builder.setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP);
        return this;
    }

    public LoadImageAgent setFitCenter() {
        builder.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER);
        return this;
    }

    /**
     * 宽高以dp给出
     */
    public LoadImageAgent setScaledSize(float widthDp, float heightDp) {
        builder.setSize(DimenUtils.dp2px(widthDp), DimenUtils.dp2px(heightDp));
        return this;
    }

    /**
     * 宽高以像素给出（调用方传入屏幕尺寸）
     */
    public LoadImageAgent setSizeDp(int width, int height) {
        builder.setSize(width, height);
        return this;
    }

    /**
     * 圆形图片，直径以dp给出
     */
    public LoadImageAgent setScaledCircle(float diameterDp) {
        int size = DimenUtils.dp2px(diameterDp);
        // One dp value gives a square size, and crop plus circular clip it to a circle.
        builder.setSize(size, size).setCrop(true).setCircular(true);
        return this;
    }

    public void display(ImageView imageView) {
        // The options are built at call time, so the same agent can display into several views.
        x.image().bind(imageView, uri, builder.build());
    }
}
