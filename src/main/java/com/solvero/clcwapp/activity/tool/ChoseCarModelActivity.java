/*
 * Screen for choosing a brand that, on creation, puts a back-arrow image on the left button and
 * sets its title, and is opened through the static start helper.
 */
package com.solvero.clcwapp.activity.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择车型*
 */
@ContentView(R.layout.activity_chose_car_model)
public class ChoseCarModelActivity extends BaseActivity {

    @ViewInject(R.id.iv_left)
    private ImageView backButton;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.elv_brand)
    private ExpandableListView brandList;

    @ViewInject(R.id.ll_indicator)
    private LinearLayout indicatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        // The back-arrow image is set in code here rather than left to the layout.
        backButton.setImageResource(R.mipmap.back_arrow);
        titleView.setText("选择品牌");
    }

    private void initData() {

    }

    private void bindListeners() {

    }

    /**
     * Starts the screen with a plain explicit Intent that carries no extras, so nothing from the
     * caller is passed in.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChoseCarModelActivity.class);
        context.startActivity(intent);
    }
}
