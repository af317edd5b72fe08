/*
 * Shows a car report's damage photos split into slight, general and serious groups, with three
 * tabs that choose the group. onCreate reads the car id, starting tab and photo index that start
 * puts in the intent. It then builds an empty PhotoSection that is handed to the pager adapter and
 * fetches the grouped report. Each refresh, whether from the load or from a tab click, refills
 * that same PhotoSection in place through showLevelPhotos. onPageSelected keeps the name,
 * description and counter labels in step with the shown page.
 */
package com.solvero.clcwapp.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvero.common.ErrorCode;
import com.solvero.common.NetworkUtil;
import com.solvero.net.api.ApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.adapter.PhotoPagerAdapter;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.PhotoOverlay;
import com.solvero.clcwapp.view.PhotoViewPager;
import com.solvero.model.Report;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_report_photo)
public class VisibleInjureLevelActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{

    @ViewInject(R.id.pvp_photo)
    private PhotoViewPager photoPager;
    private PhotoPagerAdapter photoAdapter;
    @ViewInject(R.id.tv_report_slight_level)
    private TextView slightLevelText;
    @ViewInject(R.id.tv_report_general_level)
    private TextView generalLevelText;
    @ViewInject(R.id.tv_report_serious_level)
    private TextView seriousLevelText;
    @ViewInject(R.id.rl_progress_dialog)
    private RelativeLayout progressLayout;
    // 图片描述
    @ViewInject(R.id.ll_title_container)
    private LinearLayout titleContainer;
    @ViewInject(R.id.ll_img_desc)
    private LinearLayout imgDescLayout;
    @ViewInject(R.id.tv_img_name)
    private TextView imgNameText;
    @ViewInject(R.id.tv_img_count)
    private TextView imgCountText;
    @ViewInject(R.id.tv_img_desc)
    private TextView imgDescText;
    @ViewInject(R.id.tv_title)
    private TextView titleText;


    /**
     * Created once in initViews and never reassigned; only its count, position and picture list
     * change, so the object given to the adapter is the one being updated.
     */
    private Report.PhotoSection photoData;


    /**
     * Starts as an empty SeverityGroups from initViews and is replaced by the server result;
     * showLevelPhotos reads its three lists.
     */
    private Report.SeverityGroups report;

    private String carId;
    /**
     * Tab and photo to open with, taken from the intent and applied once when the report arrives;
     * after that, tab clicks start each group at photo 0.
     */
    private int tabIndex;
    private int photoIndex;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        carId = getIntent().getStringExtra("extra_carid");
        tabIndex = getIntent().getIntExtra("extra_tab", 0);
        photoIndex = getIntent().getIntExtra("photo_index", 0);

        // initViews must run before loadReport so that photoData and the adapter exist when the
        // callback fills them.
        initViews();
        bindListeners();
        loadReport();
    }

    protected void initViews() {
        titleText.setText(R.string.report_visibleinjure_level);
        report = new Report.SeverityGroups();
        photoData = new Report.PhotoSection();
        photoData.setPicCount(0);
        photoData.setPictures(new ArrayList<Report.Defect>());
        photoAdapter = new PhotoPagerAdapter(photoData, new PhotoOverlay(this,titleContainer,imgDescLayout));
        photoPager.setAdapter(photoAdapter);


        // The top margin is half the screen height plus a third of its width, e.g. 960 + 360 =
        // 1320 on a 1080x1920 screen; it is set only when the parent gives RelativeLayout params.
        ViewGroup.LayoutParams lp = imgDescLayout.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
            // 描述栏放在居中图片的下方
            rlp.setMargins(0, NetworkUtil.getScreenHeight() / 2 + NetworkUtil.getScreenWidth() / 3, 0, 0);
        }
    }

    protected void bindListeners() {
        slightLevelText.setOnClickListener(this);
        generalLevelText.setOnClickListener(this);
        seriousLevelText.setOnClickListener(this);
        photoPager.a(this);
        // Returning true consumes every touch on the progress layer, so taps on it go no further
        // while it is visible.
        progressLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void loadReport() {
        // Both callbacks hide the progress layer again.
        progressLayout.setVisibility(View.VISIBLE);
        ApiClient.getInstance().loadVisibleInjureLevel(carId, new ApiCallback<Report.SeverityGroups>(this) {

            @Override
            public void onSuccess(Report.SeverityGroups result) {
                // The tab is highlighted before the photos are filled; both steps use the intent's
                // tabIndex, and each clamps it to 0..2 on its own.
                report = result;
                selectLevel(tabIndex);
                showLevelPhotos(tabIndex, photoIndex);
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(ErrorCode error) {
                // After a failed load the report stays the empty one from initViews, and no group
                // is selected.
                super.onError(error);
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The extra keys must match those read in onCreate; tabIndex is one of the *_LEVEL values and
     * photoIndex a 0-based position, and both are clamped later.
     */
    public static void start(Context context, String carId, int tabIndex, int photoIndex) {
        Intent intent = new Intent(context, VisibleInjureLevelActivity.class);
        intent.putExtra("extra_carid", carId);
        intent.putExtra("extra_tab", tabIndex);
        intent.putExtra("photo_index", photoIndex);
        context.startActivity(intent);
    }

    @Event(R.id.iv_left)
    private void onBackBtnClicked(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each tab restarts its group at the first photo; ids other than the three tabs are
        // ignored.
        switch (v.getId()) {
            case R.id.tv_report_slight_level:
                selectLevel(SLIGHT_LEVEL);
                showLevelPhotos(SLIGHT_LEVEL, 0);
                break;
            case R.id.tv_report_general_level:
                selectLevel(GENERAL_LEVEL);
                showLevelPhotos(GENERAL_LEVEL, 0);
                break;
            case R.id.tv_report_serious_level:
                selectLevel(SERIOUS_LEVEL);
                showLevelPhotos(SERIOUS_LEVEL, 0);
                break;
        }
    }

    /**
     * Clamps the level to SLIGHT_LEVEL..SERIOUS_LEVEL, so 5 becomes 2. It resets all three tabs to
     * enabled with the same text color, then disables the chosen tab and gives it the other color,
     * so a disabled tab sends no clicks to onClick.
     */
    private void selectLevel(int level) {
        if (level < SLIGHT_LEVEL) {
            level = SLIGHT_LEVEL;
        }
        if (level > SERIOUS_LEVEL) {
            level = SERIOUS_LEVEL;
        }

        slightLevelText.setEnabled(true);
        generalLevelText.setEnabled(true);
        seriousLevelText.setEnabled(true);

        slightLevelText.setTextColor(-1);
        generalLevelText.setTextColor(-1);
        seriousLevelText.setTextColor(-1);

        switch (level) {
            case SLIGHT_LEVEL:
                slightLevelText.setEnabled(false);
                slightLevelText.setTextColor(-16777216);
                break;
            case GENERAL_LEVEL:
                generalLevelText.setEnabled(false);
                generalLevelText.setTextColor(-16777216);
                break;
            case SERIOUS_LEVEL:
                seriousLevelText.setEnabled(false);
                seriousLevelText.setTextColor(-16777216);
                break;
        }
    }

    /**
     * Clamps the level the same way as selectLevel, picks that group's list and copies it into
     * photoData rather than replacing the object; a null report or a null group leaves the pager
     * untouched.
     */
    private void showLevelPhotos(int level, int startIndex) {
        if (level < SLIGHT_LEVEL) {
            level = SLIGHT_LEVEL;
        }
        if (level > SERIOUS_LEVEL) {
            level = SERIOUS_LEVEL;
        }

        if (report == null) {
            return;
        }

        List<Report.Defect> defects = new ArrayList<Report.Defect>();
        switch (level) {
            case SLIGHT_LEVEL:
                defects = report.getSlight();
                break;
            case GENERAL_LEVEL:
                defects = report.getGeneral();
                break;
            case SERIOUS_LEVEL:
                defects = report.getSerious();
                break;
        }

        if (defects == null) {
            return;
        }
        this.photoData.setPicCount(defects.size());

        // Clamps the start index into the list: with 3 defects an index of 5 becomes 2; with an
        // empty list, 0 - 1 = -1 is then raised to 0.
        if (startIndex >= defects.size()) {
            startIndex = defects.size() - 1;
        }
        if (startIndex < 0) {
            startIndex = 0;
        }

        photoData.setPosition(startIndex);
        // The list is cleared and refilled in place; it is the list set in initViews, so the
        // adapter's photoData holds the new group.
        this.photoData.getPictures().clear();
        this.photoData.getPictures().addAll(defects);
        photoPager.removeAllViews();
        photoAdapter.c();
        photoPager.setCurrentItem(startIndex);
        // Labels are filled by calling onPageSelected directly; an empty group would make
        // get(startIndex) fail there, so its labels are blanked instead.
        if (this.photoData.getPictures().size() > 0) {
            onPageSelected(startIndex);
        } else {
            imgNameText.setText("");
            imgDescText.setText("");
            imgCountText.setText("");
        }
    }

    /**
     * Tab indices; also the values accepted for the intent's starting tab.
     */
    public static final int SLIGHT_LEVEL = 0;
    public static final int GENERAL_LEVEL = 1;
    public static final int SERIOUS_LEVEL = 2;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * position must be a valid index in photoData's pictures, because get throws otherwise.
     */
    @Override
    public void onPageSelected(int position) {
        int childCount = photoPager.getChildCount();
        // 重置各页面图片的显示状态
        for (int i = 0; i < childCount; i++) {
            View childAt = photoPager.getChildAt(i);
            if (childAt instanceof c.a.a.a.e) {
                c.a.a.a.e photoView = (c.a.a.a.e) childAt;
                photoView.a(1.0F, true);
            }
        }

        // The description gets a " : " prefix so it reads after the name; the counter is 1-based,
        // e.g. position 0 of 4 shows 1/4.
        Report.Defect defect = (Report.Defect) photoData.getPictures().get(position);
        imgNameText.setText(defect.getName());
        if (!TextUtils.isEmpty(defect.getDescription())) {
            imgDescText.setText(String.format(" : %s", defect.getDescription()));
        } else {
            imgDescText.setText("");
        }
        imgCountText.setText(String.format("%d/%d", position + 1, photoData.getPicCount()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
