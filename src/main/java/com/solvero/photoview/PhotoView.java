/*
 * Draws the image through a matrix made of two parts: baseMatrix fits the drawable centered in the
 * padded view, and zoomMatrix holds the user's pinch, double-tap and drag changes. applyMatrix
 * combines them and clamps the result so each axis is either centered or edge to edge. It writes
 * that correction back into zoomMatrix and sets the result as the image matrix. A new drawable or
 * view size resets both matrices.
 */
package com.solvero.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.solvero.photoview.listener.OnViewTapListener;

/**
 * 可缩放的图片视图：图片先按fitCenter显示，双指缩放（1到3倍）、双击在1倍和2倍间切换，
 * 放大后可拖动；单击交给OnViewTapListener
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** 把图片按fitCenter放进视图 */
    private final Matrix baseMatrix = new Matrix();
    /** 用户的缩放和拖动 */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Base followed by zoom plus the clamping offset; this is the matrix handed to setImageMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    /**
     * Scratch array reused each time getScale reads zoomMatrix.
     */
    private final float[] matrixValues = new float[9];

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnViewTapListener viewTapListener;

    public PhotoView(Context context) {
        super(context);
        // super is called directly because the overridden setScaleType ignores every value.
        super.setScaleType(ScaleType.MATRIX);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // 缩放后的倍数限制在1到MAX_SCALE之间
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                // At scale 2.5 with a detector factor of 1.5, the upper bound is 3 / 2.5 = 1.2, so
                // the factor becomes 1.2 and the scale ends at exactly 3.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging pans only when zoomed in. The distances are negated because the
                // detector reports the previous position minus the current one.
                if (getScale() > 1f) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x resets to the fitted view. At 1x the image zooms to 2x around
                // the tap point, and applyMatrix then clamps it.
                if (getScale() > 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    /**
     * 显示方式由矩阵决定（始终按fitCenter起始），外部设置的缩放类型不生效
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // 放大时由本视图处理拖动，不让外层（如ViewPager）翻页
        if (getParent() != null) {
            // Two or more pointers also block interception, so a pinch that starts at 1x is not
            // taken over by the parent.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        // Always consumes the event, so both detectors keep receiving the rest of the gesture.
        return true;
    }

    private float getScale() {
        zoomMatrix.getValues(matrixValues);
        // Only MSCALE_X is read, which works because zoomMatrix is only ever scaled uniformly and
        // translated.
        return matrixValues[Matrix.MSCALE_X];
    }

    private void resetMatrix() {
        zoomMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // A drawable with no intrinsic size, or a view not yet laid out, leaves baseMatrix as the
        // identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            baseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight),
                    Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * 合成矩阵并修正位置：图片比视图小的方向居中，比视图大的方向不留空白
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // imageRect now holds the image bounds in view coordinates after both matrices.
            drawMatrix.mapRect(imageRect);

            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = fixOffset(imageRect.left, imageRect.right, viewWidth);
            float dy = fixOffset(imageRect.top, imageRect.bottom, viewHeight);
            // The correction also goes into zoomMatrix, so the clamped position carries into the
            // next gesture.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        } else {
            drawMatrix.reset();
        }
        setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shift for one axis. An image that fits is centered: size 200 in a 300 view
     * starting at 10 gives (300 - 200) / 2 - 10 = 40. A larger image closes a gap: a start of 20
     * gives -20, and an end of 280 in a 300 view gives 20. Otherwise the shift is 0.
     */
    private static float fixOffset(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
