/*
 * Full-screen pager over a list of photo paths in which each photo can be checked or unchecked
 * against a selection limit; it returns the edited selection to the caller. startPreview stores
 * both lists in static fields and puts only the limit and start index into the Intent. onCreate
 * copies the lists into its own, clamps the index and wires up the pager, check box and done
 * button. Tapping a photo toggles the top and bottom bars, and turning a page shows them again.
 * Every way of closing goes through finish, which puts the selection and limit into the result.
 */
package com.solvero.clcwapp.bbs.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 图片预览
 */
@JsPage(viewTitle = "预览")
public class PreviewActivity extends BaseActivity {
    public static final String RESULT_SELECTED_FILE_PATH = "result_data_selected_file_path";
    public static final String RESULT_MAX_SELECTED = "result_data_max_selected";

    private static final String EXTRA_MAX_SELECTED = "extra_max_selected";
    /**
     * Set by startPreview and read once in onCreate; these static references carry the lists that
     * are not put into the Intent.
     */
    private static ArrayList<String> sharedSelected;
    private static ArrayList<String> sharedPhotos;
    private static final String EXTRA_INDEX = "extra_index";

    private ViewPager viewPager;
    private CheckBox selectedCheck;
    private TextView positionView;
    private int photoCount;
    /** 是否隐藏上面和下面的bar */
    private boolean barsHidden;
    private ViewGroup actionBar;
    private ViewGroup bottomBar;
    private List<String> photoPaths;
    private SelectedPhotos selection;
    private TextView okView;
    /**
     * Set around programmatic setChecked calls, so the check listener does not add or remove a
     * photo when the box is only being synced to the current page.
     */
    private boolean suppressCheckEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(true);
        setContentView(R.layout.activity_preview);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports RESULT_CANCELED, though finish still returns the edited selection.
                resultCode = Activity.RESULT_CANCELED;
                finish();
            }
        });

        actionBar = (ViewGroup) findViewById(R.id.action_bar);
        bottomBar = (ViewGroup) findViewById(R.id.rl_bottom_container);
        selectedCheck = (CheckBox) findViewById(R.id.cb_selected);
        positionView = (TextView) findViewById(R.id.tv_cur_position);
        okView = (TextView) findViewById(R.id.tv_ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCode = Activity.RESULT_OK;
                finish();
            }
        });

        // Copies the shared paths, so this screen works on its own list.
        photoPaths = new ArrayList<>();
        if (sharedPhotos != null) {
            photoPaths.addAll(sharedPhotos);
        }
        if (photoPaths == null)
            photoPaths = new ArrayList<>();
        photoCount = photoPaths.size();

        int initialIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // Clamps the start index; for example, 7 with 5 photos becomes 4, and -2 becomes 0.
        if (initialIndex < 0) {
            initialIndex = 0;
        } else if (initialIndex >= photoCount) {
            initialIndex = photoCount - 1;
        }

        // The position label is one-based; for example, index 2 of 5 shows 3/5.
        positionView.setText(String.format(Locale.CHINA, "%d/%d", initialIndex+1, photoCount));

        // The limit is -1 when none was passed, and the check box rules below treat -1 as no
        // limit.
        int maxSelected = getIntent().getIntExtra(EXTRA_MAX_SELECTED, -1);
        ArrayList<String> selection0 = new ArrayList<>();
        if(sharedSelected != null) {
            selection0.addAll(sharedSelected);
        }
        // The selection has to exist before the empty case below, because finish reads it.
        selection = new SelectedPhotos(selection0, maxSelected);
        suppressCheckEvent = true;
        // The photoCount > 0 test keeps get from being called on an empty list.
        selectedCheck.setChecked(photoCount > 0 && selection.contains(photoPaths.get(initialIndex)));
        suppressCheckEvent = false;
        okView.setText(String.format(Locale.CHINA, "完成(%d/%d)", selection.size(), selection.getMaxCount()));

        // With no photos the screen closes at once, and the pager and check listener are never set
        // up.
        if (photoCount == 0) {
            Toast.show("没有要预览的照片");
            this.finish();
        }
        else {
            viewPager = (ViewPager) findViewById(R.id.view_pager);
            PreviewPagerAdapter adapter = new PreviewPagerAdapter(photoPaths);
            adapter.setTapCallback(new ViewTapCallback() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    barsHidden = !barsHidden;
                    setBarsHidden(barsHidden);
                }
            });
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(initialIndex, false);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    positionView.setText(String.format(Locale.CHINA, "%d/%d", position + 1, photoCount));
                    suppressCheckEvent = true;
                    selectedCheck.setChecked(selection.contains(photoPaths.get(position)));
                    suppressCheckEvent = false;

                    // A photo can be checked while there is room under the limit, and a checked
                    // one can always be unchecked. For example, with limit 3 and 3 selected, a
                    // page whose photo is unchecked disables the box.
                    selectedCheck.setEnabled(selection.getMaxCount() == -1 ||
                            selection.size() < selection.getMaxCount() ||
                            selectedCheck.isChecked());

                    setBarsHidden(false);
                }
            });

            selectedCheck.setEnabled(selection.getMaxCount() == -1 ||
                    selection.size() < selection.getMaxCount() ||
                    selectedCheck.isChecked());
            selectedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!suppressCheckEvent) {
                        if (isChecked) {
                            // The page currently shown decides which path is added or removed.
                            selection.addWithinLimit(photoPaths.get(viewPager.getCurrentItem()));
                        } else {
                            selection.remove(photoPaths.get(viewPager.getCurrentItem()));
                        }
                        okView.setText(String.format(Locale.CHINA, "完成(%d/%d)", selection.size(), selection.getMaxCount()));
                    }
                }
            });

        }

    }

    private void setBarsHidden(boolean hidden) {
        barsHidden = hidden;
        if (barsHidden) {
            actionBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
        else {
            actionBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stays RESULT_CANCELED unless the done button sets RESULT_OK.
     */
    private int resultCode = RESULT_CANCELED;
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(RESULT_SELECTED_FILE_PATH, selection);
        intent.putExtra(RESULT_MAX_SELECTED, selection.getMaxCount());
        setResult(resultCode, intent);
        super.finish();
    }

    public static void startPreview(Activity activity,
                                    int requestCode,
                                    ArrayList<String> selected,
                                    int selectLimit,
                                    ArrayList<String> photoPaths,
                                    int initialIndex) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        // Both lists must be set before the activity starts, since onCreate reads them.
        sharedSelected = selected;
        intent.putExtra(EXTRA_MAX_SELECTED, selectLimit);
        sharedPhotos = photoPaths;
        intent.putExtra(EXTRA_INDEX, initialIndex);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadImageAgent.clearMemCache();
    }
}
