/*
 * Shows the violation-query region groups from DataManager in an expandable list and hands the
 * tapped child entry back to the caller as an activity result. onCreate runs initViews, loadBrands
 * and bindListeners in that order; the data is read synchronously, and the adapter shares the
 * brandGroups list instance. A child tap logs the click, returns the child under breaks_city_model
 * with RESULT_OK and finishes. A group tap only logs the click and leaves expanding and collapsing
 * to the list.
 */
package com.solvero.clcwapp.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.common.EventTracker;
import com.solvero.data.api.DataManager;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.adapter.BreaksBrandAdapter;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.model.BreaksBrandGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 违章查询，选择城市列表*
 */
@ContentView(R.layout.activity_breaks_city_list)
public class BreaksCityListActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.elv_brand)
    private ExpandableListView brandList;

    private BreaksBrandAdapter brandAdapter;
    private List<BreaksBrandGroup> brandGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because it creates brandGroups, which loadBrands fills and
        // passes to the adapter; in the other order the list would still be null.
        initViews();
        loadBrands();
        bindListeners();
    }

    private void initViews() {
        //显示title文字
        titleView.setText("选择归属地");
        //初始化品牌列表
        brandGroups = new ArrayList<>();
        //分组选项框隐藏
        brandList.setGroupIndicator(null);
    }

    private void loadBrands() {
        List<BreaksBrandGroup> data = DataManager.instance().getBreaksBrands();
        //加载数据
        brandGroups.clear();
        // Clearing before addAll keeps the list equal to the latest DataManager result if this
        // runs again, and the adapter is built on this same list object.
        brandGroups.addAll(data);
        //构造适配器
        brandAdapter = new BreaksBrandAdapter(this, brandGroups);
        brandList.setAdapter(brandAdapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BreaksCityListActivity.this.finish();
            }
        });

        brandList.setOnGroupClickListener(this);
        brandList.setOnChildClickListener(this);
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
        //埋点
        EventTracker.INSTANCE.recordClick(brandGroups.get(groupPosition).getChildren().get(childPosition));
        //回传数据
        Intent intent = new Intent();
        // The cast requires the child object to implement Serializable; the caller reads it back
        // under the key breaks_city_model.
        intent.putExtra("breaks_city_model", (Serializable) brandGroups.get(groupPosition).getChildren().get(childPosition));
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
        //埋点
        EventTracker.INSTANCE.recordClick(brandGroups.get(groupPosition));
        // Returning false lets the ExpandableListView handle the tap itself, so the group expands
        // or collapses as usual after the click is recorded.
        return false;
    }
}
