/*
 * Displays one violation query result. The ViolationResult arrives as a serializable extra under
 * violation_model, put there by start. showResult fills a header with the plate number, count,
 * fine and score, and lists the details below it. The back arrow just finishes the screen.
 */
package com.solvero.clcwapp.activity.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.clcwapp.R;
import com.solvero.clcwapp.adapter.ViolationResultAdapter;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.view.NormalListView;
import com.solvero.model.ViolationResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 工具查询结果*
 */
@ContentView(R.layout.activity_tool_breaks_result)
public class ToolBreaksResultActivity extends BaseActivity {

    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.nlv_show)
    private NormalListView resultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // result stays null if there is no Intent or no violation_model extra.
        ViolationResult result = null;
        if (intent != null) {
            result = (ViolationResult) intent.getSerializableExtra("violation_model");
        }

        //设置结果
        showResult(result);
        //绑定一些点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showResult(ViolationResult result) {
        //设置结果
        titleView.setText("违章结果");
        //listview的头部视图
        View headerView = LayoutInflater.from(this).inflate(R.layout.breaks_listview_header, null);
        TextView plateText = (TextView) headerView.findViewById(R.id.tv_plate_number);
        // The plate is uppercased only for display; toUpperCase returns a new string and the
        // stored value is unchanged.
        plateText.setText(result.getPlateNumber().toUpperCase());

        TextView countText = (TextView) headerView.findViewById(R.id.tv_breaks_count);
        countText.setText(result.getBreaksCount());

        TextView moneyText = (TextView) headerView.findViewById(R.id.tv_breaks_money);
        moneyText.setText(result.getMoney());

        TextView fenText = (TextView) headerView.findViewById(R.id.tv_breaks_fen);
        fenText.setText(result.getScore());
        //添加头部视图
        resultList.addHeaderView(headerView);
        //构造适配器显示
        ViolationResultAdapter adapter = new ViolationResultAdapter(this, result.getDetails());
        resultList.setAdapter(adapter);
    }

    public static void start(Context context, ViolationResult result) {
        Intent intent = new Intent(context, ToolBreaksResultActivity.class);
        // The key must match the one read in onCreate, which casts the value from
        // getSerializableExtra, so ViolationResult has to be Serializable.
        intent.putExtra("violation_model", result);
        context.startActivity(intent);
    }
}
