/*
 * Renders text the way a TextView would, either as a StaticLayout sized to the text or along a
 * Path. The constructor reads the theme's textAppearance style for size, typeface, style and
 * color, then applies them through the same setters that callers use. Setters that change metrics
 * call updateLayout only when the value actually changes; updateLayout rebuilds the layout and the
 * intrinsic size and then invalidates. Color follows the drawable state through updateColor.
 */
package com.solvero.appbase.util.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * @see android.widget.TextView
 */
public class TextDrawable extends Drawable {

    /**
     * Typeface constants. Must match TextView's enum attribute
     * values.
     */
    private static final int TYPEFACE_SANS = 1;
    private static final int TYPEFACE_SERIF = 2;
    private static final int TYPEFACE_MONOSPACE = 3;

    /** 用于 inflating 的attr数组*/
    private static final int[] TEXT_APPEARANCE_ATTRS = {
            android.R.attr.textAppearance,
    };
    /**
     * Order matters: obtainStyledAttributes reports each attribute by its index in this array. The
     * constructor's switch maps those indexes as 0 size, 1 typeface, 2 style and 3 color.
     */
    private static final int[] TEXT_ATTRS = {
            android.R.attr.textSize,
            android.R.attr.typeface,
            android.R.attr.textStyle,
            android.R.attr.textColor
    };

    private CharSequence text;
    private final Resources resources;
    private final Rect textBounds;
    private final TextPaint paint;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private ColorStateList textColor;
    /**
     * Null while a path is set; otherwise it is rebuilt by updateLayout.
     */
    private StaticLayout layout;
    private Path path;

    public TextDrawable(Context context) {
        this.text = "";
        this.resources = context.getResources();

        textBounds = new Rect();
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.density = resources.getDisplayMetrics().density;
        paint.setDither(true);

        // Defaults used when the theme gives no appearance or leaves out an attribute: 15 raw
        // pixels, no typeface and no style.
        int textSize = 15;
        int typefaceIndex = -1;
        int styleIndex = -1;

        ColorStateList textColor = null;

        TypedArray appearance = null;
        TypedArray a = context.getTheme().obtainStyledAttributes(TEXT_APPEARANCE_ATTRS);
        // The id of the theme's textAppearance style, or -1 when the theme does not define one, in
        // which case the defaults stay.
        int ap = a.getResourceId(0, -1);
        a.recycle();
        if (ap != -1) {
            appearance = context.obtainStyledAttributes(ap, TEXT_ATTRS);
        }
        if (appearance != null) {
            int n = appearance.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = appearance.getIndex(i);

                switch (attr) {
                    case 0:
                        textSize = appearance.getDimensionPixelSize(attr, textSize);
                        break;

                    case 1:
                        typefaceIndex = appearance.getInt(attr, typefaceIndex);
                        break;

                    case 2:
                        styleIndex = appearance.getInt(attr, styleIndex);
                        break;

                    case 3:
                        textColor = appearance.getColorStateList(attr);

                        break;
                }
            }

            appearance.recycle();
        }


        if (textColor == null)
            textColor = ColorStateList.valueOf(0xff000000);

        // applyTextSize takes pixels, so the themed dimension and the 15 default are passed in
        // unconverted.
        setTextColor(textColor);
        applyTextSize(textSize);

        Typeface tf = null;
        switch (typefaceIndex) {
            case TYPEFACE_SANS:
                tf = Typeface.SANS_SERIF;
                break;

            case TYPEFACE_SERIF:
                tf = Typeface.SERIF;
                break;

            case TYPEFACE_MONOSPACE:
                tf = Typeface.MONOSPACE;
                break;
        }
        setTypeface(tf, styleIndex);//最后设置一下 typeface & style
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        updateLayout();
    }

    public CharSequence getText() {
        return text;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    /**
     * A bare float is treated as sp: 14 at a scaled density of 2 becomes 28px before
     * applyTextSize.
     */
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextSize(int unit, float size) {
        applyTextSize(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
    }

    private void applyTextSize(float px) {
        if (px != paint.getTextSize()) {
            paint.setTextSize(px);
            updateLayout();
        }
    }

    public float getTextScaleX() {
        return paint.getTextScaleX();
    }

    public void setTextScaleX(float size) {
        if (size != paint.getTextScaleX()) {
            paint.setTextScaleX(size);
            updateLayout();
        }
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Layout.Alignment alignment) {
        if (this.alignment != alignment) {
            this.alignment = alignment;
            updateLayout();
        }
    }


    public void setTypeface(Typeface tf) {
        if (paint.getTypeface() != tf) {
            paint.setTypeface(tf);
            updateLayout();
        }
    }

    /**
     * A style above 0 first derives a styled font, then fakes any style bits that font lacks.
     * Example: style BOLD_ITALIC (3) on a font whose style is BOLD (1) leaves want = 3 & ~1 = 2,
     * so italic is simulated with a -0.25 skew and bold is not faked. A style of 0 or less clears
     * both effects and uses tf as given.
     */
    public void setTypeface(Typeface tf, int style) {
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }

            setTypeface(tf);
            // now compute what (if any) algorithmic styling is needed
            int want = style & ~(tf != null ? tf.getStyle() : 0);
            paint.setFakeBoldText((want & Typeface.BOLD) != 0);
            paint.setTextSkewX((want & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0);
            setTypeface(tf);
        }
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public void setTextColor(int color) {
        setTextColor(ColorStateList.valueOf(color));
    }

    /**
     * Reapplies the color for the current state and invalidates only if the painted color changed.
     */
    public void setTextColor(ColorStateList list) {
        textColor = list;
        if (updateColor(getState())) {
            invalidateSelf();
        }
    }


    public void setPath(Path path) {
        if (this.path != path) {
            this.path = path;
            updateLayout();
        }
    }

    /**
     * In path mode the layout is dropped and the bounds are emptied, so the intrinsic width and
     * height report -1. Otherwise the layout width is the text's desired width truncated to int,
     * with normal spacing and no extra padding, and the bounds take the layout's size. Empty text
     * gives a width of 0 and so also reports -1.
     */
    private void updateLayout() {
        if (path != null) {
            layout = null;
            textBounds.setEmpty();

        } else {
            float desiredWidth = Layout.getDesiredWidth(text, paint);
            layout = new StaticLayout(text, paint, (int) desiredWidth, alignment, 1, 0, false);
            textBounds.set(0, 0, layout.getWidth(), layout.getHeight());
        }

        invalidateSelf();
    }

    private boolean updateColor(int[] state) {
        // A state with no matching color falls back to opaque white.
        int color = textColor.getColorForState(state, 0xffffffff);
        if (paint.getColor() != color) {
            paint.setColor(color);
            return true;
        }

        return false;
    }

    /**
     * Assigned bounds overwrite the measured ones, so the intrinsic size reports these bounds
     * until the next updateLayout.
     */
    @Override protected void onBoundsChange(Rect bounds) {
        textBounds.set(bounds);
    }

    @Override public boolean isStateful() {
        return textColor.isStateful();
    }

    @Override protected boolean onStateChange(int[] state) {
        return updateColor(state);
    }

    @Override public int getIntrinsicHeight() {
        return textBounds.isEmpty() ? -1 : textBounds.bottom - textBounds.top;
    }

    @Override public int getIntrinsicWidth() {
        return textBounds.isEmpty() ? -1 : textBounds.right - textBounds.left;
    }


    /**
     * Layout mode draws from the top-left corner of getBounds. Path mode draws along the path with
     * no offsets and ignores both alignment and bounds.
     */
    @Override public void draw(@NonNull Canvas c) {
        if (path == null) {
            Rect bounds = getBounds();
            c.save();
            c.translate(bounds.left, bounds.top);
            layout.draw(c);
            c.restore();
        } else {
            c.drawTextOnPath(text.toString(), path, 0, 0, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
        }
    }

    @Override
    public int getOpacity() {
        // 半透明
        return -3;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (paint.getColorFilter() != cf) {
            paint.setColorFilter(cf);
        }
    }
}
