/*
 * Full-screen pager over a car report's base photos, fetched by car id and opened at a given
 * index. onCreate sets the layout, reads "extra_carid" and "photo_index", wires the back button,
 * builds the pager around an empty reports list and only then sends the request. A successful
 * reply refills that shared list and moves the pager to photoIndex, which drives onPageSelected to
 * show the photo's name and counter. A failed reply closes the screen. A PhotoOverlay built from
 * the title and description views is given to the adapter.
 */
package com.solvero.clcwapp.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvero.common.ErrorCode;
import com.solvero.common.NetworkUtil;
import com.solvero.network.api.ApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.adapter.ReportPhotoAdapter;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.PhotoOverlay;
import com.solvero.clcwapp.view.PhotoViewPager;
import com.solvero.model.Report;

import java.util.ArrayList;
import java.util.List;

public class ReportBasephotoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private PhotoViewPager photoPager;

    private ReportPhotoAdapter adapter;

    private String carId;
    private int photoIndex;

    /**
     * Owned here and shared with the adapter, so the callback refills it in place rather than
     * replacing it.
     */
    private List<Report.Attachment> reports;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_photo);
        carId = getIntent().getStringExtra("extra_carid");
        photoIndex = getIntent().getIntExtra("photo_index", 0);

        bindBackButton();

        // Must run before loadReports, since the reply's callback uses reports, adapter and
        // photoPager.
        initViews();

        loadReports();
    }

    private void bindBackButton() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void loadReports() {
        ApiClient.getInstance().getReportBasePhotos(carId, new ApiCallback<List<Report.Attachment>>(this) {
            @Override
            public void onSuccess(List<Report.Attachment> result) {
                // Replaces the whole contents, so a repeated reply never duplicates photos.
                reports.clear();
                reports.addAll(result);

                adapter.notifyDataSetChanged();

                // ViewPager sends onPageSelected only when the page actually changes, so if the
                // pager already sits on photoIndex (e.g. index 0 on a freshly filled pager) the
                // caption is filled by hand.
                int index = photoPager.getCurrentItem();
                if (index == photoIndex) {
                    onPageSelected(photoIndex);
                } else {
                    photoPager.setCurrentItem(photoIndex);
                }
            }

            @Override
            public void onFailure(ErrorCode error) {
                // Runs the default failure handling, then leaves the screen since there is nothing
                // to show.
                super.onFailure(error);
                finish();
            }
        });
    }

    protected void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.report_basephoto);
        findViewById(R.id.ll_injure_level_category).setVisibility(View.GONE);

        View view = findViewById(R.id.ll_img_desc);
        View title = findViewById(R.id.ll_title_container);

        reports = new ArrayList<>();
        adapter = new ReportPhotoAdapter(reports, new PhotoOverlay(this, title, view));
        photoPager = (PhotoViewPager) findViewById(R.id.pvp_photo);
        photoPager.setAdapter(adapter);
        photoPager.a(this);

        // Description bar's top margin is half the screen height plus a third of the width; if
        // these return 1920 and 1080, it is 960 + 360 = 1320.
        int overlap = NetworkUtil.getScreenHeight() / 2;
        int top = NetworkUtil.getScreenWidth() / 3;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).setMargins(0, overlap + top, 0, 0);
        }
    }

    public static void start(Context context, String carId, int photoIndex) {
        Intent intent = new Intent(context, ReportBasephotoActivity.class);
        intent.putExtra("extra_carid", carId);
        intent.putExtra("photo_index", photoIndex);
        context.startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 确保图片缩放回去
        int count = photoPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = photoPager.getChildAt(i);
            if (view instanceof c.a.a.a.e) {
                c.a.a.a.e pv = (c.a.a.a.e) view;
                pv.a(1.0f, true);
            }
        }
        // 没有图片时无可显示的信息
        if (reports.isEmpty()) {
            return;
        }
        // Clamps position into 0..size-1, e.g. position 7 with 5 reports shows the last item as
        // "5/5".
        if (position >= reports.size()) {
            position = reports.size() - 1;
        }
        if (position < 0) {
            position = 0;
        }
        Report.Attachment report = reports.get(position);
        ((TextView) findViewById(R.id.tv_img_name)).setText(report.getName());
        ((TextView) findViewById(R.id.tv_img_count)).setText(String.format("%d/%d", position + 1, reports.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener, so this is the only case needed.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
