/*
 * Callback receiving a view and its left, top, right and bottom layout bounds.
 */
package com.solvero.clcwapp.business_unit.sell_car.view;

import android.view.View;

public interface ViewLayoutListener {

    void onLayout(View view, int l, int t, int r, int b);

}
