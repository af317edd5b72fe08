/*
 * Builds and caches one xUtils ImageOptions per image style, each created on the first request and
 * then returned as the same object on later calls. Every getter uses double-checked locking: an
 * unlocked null check on a volatile field, then a second check inside a lock on the class object.
 * Concurrent first calls therefore build at most one instance per style. Sizes come from dp
 * conversion, dimension resources or the screen size read through DimenUtils, and they are not
 * recomputed once an instance is cached.
 */
package com.solvero.clcwapp.app_common.util;

import android.widget.ImageView.ScaleType;

import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.clcwapp.R;

import org.xutils.image.ImageOptions;

/**
 * 这个程序提供多套ImageOptions
 */
public class ImageOptionsProvider {
    /**
     * There is one cached instance per style, each null until its getter first runs. The fields
     * are volatile so that a thread which sees a non-null value outside the lock also sees the
     * fully built options.
     */
    private static volatile ImageOptions tinyAvatarOptions;
    private static volatile ImageOptions smallAvatarOptions;
    private static volatile ImageOptions mediumAvatarOptions;
    private static volatile ImageOptions largeAvatarOptions;
    private static volatile ImageOptions xlargeAvatarOptions;
    private static volatile ImageOptions thumbnailOptions;
    private static volatile ImageOptions rotatedThumbnailOptions;
    private static volatile ImageOptions fullWidthImageOptions;
    private static volatile ImageOptions bannerOptions;
    private static volatile ImageOptions circleThumbnailOptions;
    private static volatile ImageOptions pictureSmallOptions;
    private static volatile ImageOptions pictureFitScreenOptions;
    private static volatile ImageOptions pictureCompactOptions;
    private static volatile ImageOptions pictureRatioOptions;

    /**
     * The constructor is private so the class is used only through its static getters.
     */
    private ImageOptionsProvider() {
    }

    /**
     * 获取小头像options,18dp
     *
     * @return 小头像options
     */
    public static ImageOptions tinyAvatar() {
        // Unlocked fast path: once the field is set, callers return without taking the class lock.
        if (tinyAvatarOptions == null) {
            // Every getter locks on the same class object, so first-time builds of different
            // styles wait on each other.
            synchronized (ImageOptionsProvider.class) {
                // Re-checked under the lock because another thread may have built the options
                // between the first check and acquiring the lock. Without this check, two
                // instances could be built and one would overwrite the other.
                if (tinyAvatarOptions == null) {
                    // One value serves as both width and height, so the crop area is square before
                    // the circular clip is applied.
                    int size = DimenUtils.dp2px(18f);
                    // The volatile field is assigned only after build() returns, so other threads
                    // never read a partly configured result.
                    tinyAvatarOptions = new ImageOptions.Builder().
                            setCrop(true).
                            setSize(size, size).
                            setLoadingDrawableId(R.mipmap.user_icon).
                            setFailureDrawableId(R.mipmap.user_icon).
                            setImageScaleType(ScaleType.CENTER_CROP).
                            setPlaceholderScaleType(ScaleType.CENTER_CROP).
                            setUseMemCache(true).
                            setCircular(true).
                            build();
                }
            }
        }
        // Every call after the first returns this same shared instance.
        return tinyAvatarOptions;
    }

    /**
     * small头像,26dp
     *
     * @return small头像options
     */
    public static ImageOptions smallAvatar() {
        if (smallAvatarOptions == null) {
            synchronized (ImageOptionsProvider.class) {
                if (smallAvatarOptions == null) {
                    // Same lazy pattern, placeholder and circular clipping as tinyAvatar; only the
                    // dp size differs.
                    int size = DimenUtils.dp2px(26f);
                    smallAvatarOptions = new ImageOptions.Builder().
                            setCrop(true).
                            setSize(size, size).
                            setLoadingDrawableId(R.mipmap.user_icon).
                            setFailureDrawableId(R.mipmap.user_icon).
                            setImageScaleType(ScaleType.CENTER_CROP).
                            setPlaceholderScaleType(ScaleType.CENTER_CROP).
                            setUseMemCache(true).
                            setCircular(true).
                            build();
                }
            }
        }
        return smallAvatarOptions;
    }

    /**
     * medium头像,43dp
     *
     * @return medium头像options
     */
    public static ImageOptions mediumAvatar() {
        if (mediumAvatarOptions == null) {
            synchronized (ImageOptionsProvider.class) {
                if (mediumAvatarOptions == null) {
                    // This is the same 43dp square as circleThumbnail, but it uses the user icon
                    // placeholder instead of the default thumbnail.
                    int size = DimenUtils.dp2px(43f);
                    mediumAvatarOptions = new ImageOptions.Builder().
                            setCrop(true).
                            setSize(size, size).
                            setLoadingDrawableId(R.mipmap.user_icon).
                            setFailureDrawableId(R.mipmap.user_icon).
                            setImageScaleType(ScaleType.CENTER_CROP).
                            setPlaceholderScaleType(ScaleType.CENTER_CROP).
                            setUseMemCache(true).
                            setCircular(true).
                            build();
                }
            }
        }
        return mediumAvatarOptions;
    }

    /**
     * large头像,50dp
     *
     * @return large头像options
     */
    public static ImageOptions largeAvatar() {
        if (largeAvatarOptions == null) {
            synchronized (ImageOptionsProvider.class) {
                if (largeAvatarOptions == null) {
                    // Same construction as the smaller avatar sizes, with only the dp value
                    // changed.
                    int size = DimenUtils.dp2px(50f);
                    largeAvatarOptions = new ImageOptions.Builder().
                            setCrop(true).
                            setSize(size, size).
                            setLoadingDrawableId(R.mipmap.user_icon).
                            setFailureDrawableId(R.mipmap.user_icon).
                            setImageScaleType(ScaleType.CENTER_CROP).
                            setPlaceholderScaleType(ScaleType.CENTER_CROP).
                            setUseMemCache(true).
                            setCircular(true).
                            build();
                }
            }
        }
        return largeAvatarOptions;
    }

    /**
     * extra large头像,60dp
     *
     * @return extra large头像options
     */
    public static ImageOptions xlargeAvatar() {
        if (xlargeAvatarOptions == null) {
            synchronized (ImageOptionsProvider.class) {
                if (xlargeAvatarOptions == null) {
                    // Largest avatar size; the builder chain is otherwise identical to the other
                    // avatar getters.
                    int size = DimenUtils.dp2px(60f);
                    xlargeAvatarOptions = new ImageOptions.Builder().
                            setCrop(true).
                            setSize(size, size).
                            setLoadingDrawableId(R.mipmap.user_icon).
                            setFailureDrawableId(R.mipmap.user_icon).
                            setImageScaleType(ScaleType.CENTER_CROP).
                            setPlaceholderScaleType(ScaleType.CENTER_CROP).
                            setUseMemCache(true).
                            setCircular(true).
                            build();
                }
            }
        }
        return xlargeAvatarOptions;
    }

    /**
     * 图文缩略图的options
     *
     * @return 图文缩略图的options
     */
    public static ImageOptions thumbnail() {
        if (thumbnailOptions == null) {
            synchronized (ImageOptionsProvider.class) {
                if (thumbnailOptions == null) {
                    // Width and height come from two separate dimension resources, so the box need
                    // not be square, and no circular clipping is applied.
                    thumbnailOptions = new ImageOptions.Builder().
                            setCrop(true).
                            setSize(DimenUtils.getDimenPixelSize(R.dimen.thumb_img_width),
                                    DimenUtils.getDimenPixelSize(R.dimen.thumb_img_height)).
                            setLoadingDrawableId(R.drawable.default_thumbnail).
                            setFailureDrawableId(R.drawable.default_thumbnail).
                            setImageScaleType(ScaleType.CENTER_CROP).
                            setPlaceholderScaleType(ScaleType.CENTER_CROP).
                            setUseMemCache(true).
                            build();
                }
            }
        }
        return thumbnailOptions;
    }

    /**
     * 自动旋转的缩略图options,95dp
     *
     * @return 旋转缩略图的options
     */
    public static ImageOptions rotatedThumbnail() {
        if (rotatedThumbnailOptions == null) {
            synchronized (ImageOptionsProvider.class) {
                if (rotatedThumbnailOptions == null) {
                    // Unlike thumbnail, this style uses a fixed square dp size and turns on
                    // auto-rotation.
                    int size = DimenUtils.dp2px(95f);
                    rotatedThumbnailOptions = new ImageOptions.Builder().
                            setCrop(true).
                            setSize(size, size).
                            setLoadingDrawableId(R.drawable.default_thumbnail).
                            setFailureDrawableId(R.drawable.default_thumbnail).
                            setImageScaleType(ScaleType.CENTER_CROP).
                            setPlaceholderScaleType(ScaleType.CENTER_CROP).
                            setUseMemCache(true).
                            setAutoRotate(true).
                            build();
                }
            }
        }
        return rotatedThumbnailOptions;
    }

    /**
     * 全宽图片options，设定为346x176的比例，高度会自动适应宽度
     *
     * @return 全宽图片options
     */
    public static ImageOptions fullWidthImage() {
        if (fullWidthImageOptions == null) {
            synchronized (ImageOptionsProvider.class) {
                if (fullWidthImageOptions == null) {
                    // The width is read once, on the first call, and is then fixed for every later
                    // caller of this instance.
                    int width = DimenUtils.getScreenWidth();
                    // Multiplying before dividing keeps precision under integer division. For
                    // example, a width of 1080 gives 1080 * 176 = 190080, and 190080 / 346
                    // truncates to 549.
                    int height = width * 176 / 346;
                    fullWidthImageOptions = new ImageOptions.Builder().
                            setCrop(true).
                            setSize(width, height).
                            setLoadingDrawableId(R.drawable.default_thumbnail).
                            setFailureDrawableId(R.drawable.default_thumbnail).
                            setImageScaleType(ScaleType.CENTER_CROP).
                            setPlaceholderScaleType(ScaleType.CENTER_CROP).
                            setUseMemCache(true).
                            build();
                }
            }
        }
        return fullWidthImageOptions;
    }

    /**
     * banner图片,宽度为屏幕宽度,
     * 高度根据手机的宽度和方案要求的宽度来适应
     *
     * @return banner图片options
     */
    public static ImageOptions bannerImage() {
        if (bannerOptions == null) {
            synchronized (ImageOptionsProvider.class) {
                if (bannerOptions == null) {
                    // Like fullWidthImage, the screen width is captured only at first build.
                    int width = DimenUtils.getScreenWidth();
                    // The height scales the screen width by the banner_height/banner_width
                    // resource ratio. For example, if those resources resolve to 300 and 750 with
                    // a width of 1080, the height is 1080 * 300 / 750 = 432. A banner_width of 0
                    // would throw ArithmeticException inside the lock.
                    int height = width * DimenUtils.getDimenPixelSize(R.dimen.banner_height) /
                            DimenUtils.getDimenPixelSize(R.dimen.banner_width);
                    bannerOptions = new ImageOptions.Builder().
                            setCrop(true).
                            setSize(width, height).
                            setLoadingDrawableId(R.mipmap.banner_default).
                            setFailureDrawableId(R.mipmap.banner_default).
                            setImageScaleType(ScaleType.CENTER_CROP).
                            setPlaceholderScaleType(ScaleType.CENTER_CROP).
                            setUseMemCache(true).
                            build();
                }
            }
        }
        return bannerOptions;
    }

    /**
     * 圆形缩略图的options,43dp
     *
     * @return 圆形缩略图的options
     */
    public static ImageOptions circleThumbnail() {
        if (circleThumbnailOptions == null) {
            synchronized (ImageOptionsProvider.class) {
                if (circleThumbnailOptions == null) {
                    // Same 43dp square as mediumAvatar, but it shows the default thumbnail while
                    // loading or on failure.
                    int size = DimenUtils.dp2px(43f);
                    circleThumbnailOptions = new ImageOptions.Builder().
                            setCrop(true).
                            setSize(size, size).
                            setLoadingDrawableId(R.drawable.default_thumbnail).
                            setFailureDrawableId(R.drawable.default_thumbnail).
                            setImageScaleType(ScaleType.CENTER_CROP).
                            setPlaceholderScaleType(ScaleType.CENTER_CROP).
                            setUseMemCache(true).
                            setCircular(true).
                            build();
                }
            }
        }
        return circleThumbnailOptions;
    }

    /**
     * 120x120像素的图片options
     */
    public static ImageOptions pictureSmall() {
        if (pictureSmallOptions == null) {
            synchronized (ImageOptionsProvider.class) {
                if (pictureSmallOptions == null) {
                    // This is a raw pixel count, not converted from dp, so the decoded size is the
                    // same on every screen density. Unlike the avatar and thumbnail styles,
                    // setCrop is not called.
                    int size = 120;
                    pictureSmallOptions = new ImageOptions.Builder().
                            setSize(size, size).
                            setLoadingDrawableId(R.mipmap.pictures_no).
                            setFailureDrawableId(R.mipmap.pictures_no).
                            setImageScaleType(ScaleType.CENTER_CROP).
                            setPlaceholderScaleType(ScaleType.CENTER_CROP).
                            setUseMemCache(true).
                            setAutoRotate(true).
                            build();
                }
            }
        }
        return pictureSmallOptions;
    }

    /**
     * 屏幕大小、完整显示的图片options
     */
    public static ImageOptions pictureFitScreen() {
        if (pictureFitScreenOptions == null) {
            synchronized (ImageOptionsProvider.class) {
                if (pictureFitScreenOptions == null) {
                    // The box is the full screen size and FIT_CENTER keeps the whole image
                    // visible. The memory cache is off for this style.
                    pictureFitScreenOptions = new ImageOptions.Builder().
                            setSize(DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight()).
                            setLoadingDrawableId(R.mipmap.pictures_no).
                            setFailureDrawableId(R.mipmap.pictures_no).
                            setImageScaleType(ScaleType.FIT_CENTER).
                            setPlaceholderScaleType(ScaleType.FIT_CENTER).
                            setUseMemCache(false).
                            setAutoRotate(true).
                            build();
                }
            }
        }
        return pictureFitScreenOptions;
    }

    /**
     * 屏幕宽度、宽高比375:205的图片options
     *
     * @return pictureRatio options
     */
    public static ImageOptions pictureRatio() {
        if (pictureRatioOptions == null) {
            // The size is computed before taking the lock. Racing threads may each compute it, but
            // only the first to enter the locked block builds the options.
            int screenWidth = DimenUtils.getScreenWidth();
            // For example, a width of 1080 gives 1080 * 205 = 221400, and 221400 / 375 truncates
            // to 590.
            int height = screenWidth * 205 / 375;
            synchronized (ImageOptionsProvider.class) {
                if (pictureRatioOptions == null) {
                    pictureRatioOptions = new ImageOptions.Builder().
                            setSize(screenWidth, height).
                            setLoadingDrawableId(R.mipmap.pictures_no).
                            setFailureDrawableId(R.mipmap.pictures_no).
                            setImageScaleType(ScaleType.CENTER_CROP).
                            setPlaceholderScaleType(ScaleType.CENTER_CROP).
                            setUseMemCache(false).
                            setAutoRotate(true).
                            build();
                }
            }
        }
        return pictureRatioOptions;
    }

    /**
     * 115x100dp的图片options
     *
     * @return pictureCompact options
     */
    public static ImageOptions pictureCompact() {
        if (pictureCompactOptions == null) {
            synchronized (ImageOptionsProvider.class) {
                if (pictureCompactOptions == null) {
                    // Width and height differ here. FIT_CENTER scales the whole image into that
                    // box instead of cropping, and the memory cache is off.
                    int width = DimenUtils.dp2px(115f);
                    int height = DimenUtils.dp2px(100f);
                    pictureCompactOptions = new ImageOptions.Builder().
                            setSize(width, height).
                            setLoadingDrawableId(R.mipmap.pictures_no).
                            setFailureDrawableId(R.mipmap.pictures_no).
                            setImageScaleType(ScaleType.FIT_CENTER).
                            setPlaceholderScaleType(ScaleType.FIT_CENTER).
                            setUseMemCache(false).
                            setAutoRotate(true).
                            build();
                }
            }
        }
        // Same shared instance on every call after the first.
        return pictureCompactOptions;
    }
}
