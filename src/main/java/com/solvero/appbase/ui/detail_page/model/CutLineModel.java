/*
 * Divider model: an EmptyModel preset at construction with the cut-line color and the cut-line
 * dimension as its height, never less than one pixel.
 */
package com.solvero.appbase.ui.detail_page.model;

import com.solvero.appbase.R;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.common.ResourceUtils;

/**
 * 分割线
 */
public class CutLineModel extends EmptyModel {

    public CutLineModel() {
        setBackgroundColor(ResourceUtils.getColor(R.color.cut_line_color));
        float height = DimenUtils.getDimenPixelSize(R.dimen.cut_line_height);
        // A dimension that resolves to 0 is raised to 1, so the line never disappears.
        int heightInt = (int) (height < 1.0f ? 1.0f : height);
        setHeight(heightInt);
    }

}
