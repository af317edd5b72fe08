/*
 * LinearLayoutManager that catches IndexOutOfBoundsException from a layout pass and prints it
 * instead of crashing.
 */
package com.solvero.appbase.ui.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 数据在布局期间被替换时RecyclerView会抛出IndexOutOfBoundsException，这里忽略该次布局
 */
public class LinearLayoutManagerFixed extends LinearLayoutManager {

    public LinearLayoutManagerFixed(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only this exception type is caught; any other layout error still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
