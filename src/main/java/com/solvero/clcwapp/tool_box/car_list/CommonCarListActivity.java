/*
 * A three-level car picker: the user chooses a brand, then optionally a series, then optionally a
 * model, and the chosen ids and names are returned through JsPageRouter. Only the brand list loads
 * at start. A click on a brand or series stores the choice in a selected* field. It then either
 * slides in and reloads the next panel, or ends the activity, depending on requestLevel. The
 * panel-shown flags are shared by the click handlers, the animations and the back key. A vertical
 * letter strip built from the brand list lets a drag scroll the brand list.
 */
package com.solvero.clcwapp.tool_box.car_list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.base.NetErrorViewHolder;
import com.solvero.appbase.ui.base.NoDataViewHolder;
import com.solvero.appbase.ui.base.PageRefreshManager;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;
import com.solvero.clcwapp.tool_box.adapter.CarChildHolder;
import com.solvero.clcwapp.tool_box.adapter.CarGroupHolder;
import com.solvero.clcwapp.tool_box.car_list.source.CarListRepository;
import com.solvero.clcwapp.tool_box.car_list.model.CarListItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.util.KeyValue;

/**
 * Routed page whose two input parameters, request level and data type, are read back in onCreate
 * through JsPageRouter.parseInput.
 */
@JsPage(paramNames = {CommonCarListActivity.EXTRA_REQUEST_LEVEL, CommonCarListActivity.EXTRA_DATA_TYPE},
        viewTitle = "车辆选择")
public class CommonCarListActivity extends BaseActivity implements View.OnTouchListener {
    // Keys of the routed input; onCreate reads both, and each may stay null if the page was opened
    // without parameters.
    public static final String EXTRA_REQUEST_LEVEL = "extra_request_level";
    public static final String EXTRA_DATA_TYPE = "extra_data_type";
    // Accepted requestLevel values, from shallowest to deepest; any other value, including null,
    // makes a brand click finish immediately with an empty result.
    public static final String CAR_LEVEL_BRAND = "car_level_brand";
    public static final String CAR_LEVEL_SERIES = "car_level_series";
    public static final String CAR_LEVEL_MODEL = "car_level_model";
    // Keys of the result map; finishWithResult fills only those belonging to the requested level
    // and to a selection that is non-null.
    public static final String RESULT_FIRST_ID = "result_first_id";
    public static final String RESULT_FIRST_NAME = "result_first_name";
    public static final String RESULT_SECOND_ID = "result_second_id";
    public static final String RESULT_SECOND_NAME = "result_second_name";
    public static final String RESULT_THIRD_ID = "result_third_id";
    public static final String RESULT_THIRD_NAME = "result_third_name";
    public static final String RESULT_MIN_REG_YEAR = "result_min_reg_year";
    public static final String RESULT_MAX_REG_YEAR = "result_max_reg_year";
    private CarListRepository dataSource;
    // Set when refreshSeriesPanel first slides the series panel in, and cleared only by the back
    // key; it stops the slide-in animation from replaying on later brand clicks.
    private boolean seriesPanelShown;
    // Set by refreshModelPanel, and cleared when a new brand is chosen or back is pressed.
    private boolean modelPanelShown;
    // Last item tapped at each level, taken from the row's level_info tag; each click overwrites
    // the value and nothing resets it, so finishWithResult reports whatever is stored.
    private CarListItem selectedBrand;
    private CarListItem selectedSeries;
    private CarListItem selectedModel;
    private LinearLayout seriesContainer;
    private LinearLayout modelContainer;
    private LinearLayout indicatorLayout;
    // Built from the loaded brand list by CarListRepository.toKeyValues; each key is the label
    // drawn in the strip, and each value is handed to scrollToPosition as an adapter position.
    private List<KeyValue> fastIndexItems;
    private PageParams intentParams;
    private String dataType;
    private String requestLevel;  //第三级的话，一级二级的也是必填
    // Marks the tapped brand as the only selected row, remembers it, then opens or reloads the
    // series panel, which at brand level ends the activity instead.
    private View.OnClickListener brandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<Object> subList = brandRefreshManager.getAdapter().getItems();
            CarListItem item;
            for (int i = 0; i < subList.size(); i++) {
                if (subList.get(i) instanceof CarListItem) {
                    item = (CarListItem) subList.get(i);
                    // Group header rows are skipped but still advance i, so the position tag must
                    // hold the full adapter position, headers included, for the highlight to land
                    // on the tapped row.
                    item.setSelected(i == (int) v.getTag(R.id.position));
                }
            }
            brandRefreshManager.getAdapter().notifyDataSetChanged();
            selectedBrand = (CarListItem) v.getTag(R.id.level_info);
            refreshSeriesPanel();
            // A new brand makes any open model list stale, so the model panel is closed; the
            // series panel stays open and is reloaded above.
            if (modelPanelShown) {
                hidePanel(modelContainer);
                modelPanelShown = false;
            }
        }
    };
    // Same highlight-and-store pattern as for brands, one level down; refreshModelPanel then
    // either loads models or finishes at series level.
    private View.OnClickListener seriesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<Object> subList = seriesRefreshManager.getAdapter().getItems();
            CarListItem item;
            for (int i = 0; i < subList.size(); i++) {
                if (subList.get(i) instanceof CarListItem) {
                    item = (CarListItem) subList.get(i);
                    item.setSelected(i == (int) v.getTag(R.id.position));
                }
            }
            seriesRefreshManager.getAdapter().notifyDataSetChanged();
            selectedSeries = (CarListItem) v.getTag(R.id.level_info);
            refreshModelPanel();
        }
    };
    // A model is the deepest level, so a tap needs no highlight and goes straight to the result.
    private View.OnClickListener modelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedModel = (CarListItem) v.getTag(R.id.level_info);
            finishWithResult();
        }
    };
    // Brand list manager; it ignores the page argument and delivers the whole brand list as page 1
    // of 1, so no further page is ever requested.
    private PageRefreshManager brandRefreshManager = new PageRefreshManager(this, new PageRefreshManager.PageHolder() {
        @Override
        public void loadListData(int page, final OnLoadListDataCallback callback) {
            dataSource.loadMainBrands(new CarListRepository.ResultCallback() {
                @Override
                public void onLoaded(List<Object> list) {
                    callback.onPageLoaded(1, 1, list);
                    // The strip is rebuilt from the same list just handed to the adapter, so each
                    // key's value matches a position in that adapter.
                    fastIndexItems = CarListRepository.toKeyValues(list);
                    showFastIndex();
                }
            });
        }

        @Override
        public void bindItem(ViewHolder holder, int position, Object item) {
            // Only car rows are clickable; group header rows get no listener.
            if (holder instanceof CarChildHolder) {
                ((CarChildHolder) holder).itemView.setOnClickListener(brandClickListener);
            }
        }

        @Override
        public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> set) {
            // Group header items and car items each map to their own holder and layout; the series
            // and model managers register the same two mappings.
            set.add(new ViewHolderMapItem(CarGroupHolder.CarGroupItem.class, CarGroupHolder.class, R.layout.page_detail_car_city_group));
            set.add(new ViewHolderMapItem(CarListItem.class, CarChildHolder.class, R.layout.page_detail_car_child));
            return set;
        }

        @Override
        public Object getEmptyItem() {
            return new NetErrorViewHolder.NetErrorModel();
        }

        @Override
        public Object getLoadingItem() {
            return null;
        }

        @Override
        public Object getNoDataItem(boolean b) {
            return new NoDataViewHolder.NoDataModel(true);
        }

        @Override
        public List<Object> getCachedList() {
            return null;
        }

        @Override
        public SwipeRefreshLayout getRefreshLayout() {
            return (SwipeRefreshLayout) findViewById(R.id.srl_mbrand);
        }

        @Override
        public RecyclerView getRecyclerView() {
            return (RecyclerView) findViewById(R.id.rv_mbrand);
        }
    });
    // Series list manager for the current brand; while selectedBrand is null the callback is never
    // invoked, so no page is delivered.
    private PageRefreshManager seriesRefreshManager = new PageRefreshManager(this, new PageRefreshManager.PageHolder() {
        @Override
        public void loadListData(int page, final OnLoadListDataCallback callback) {
            if (selectedBrand != null) {
                // loadBrands is called with the selected brand to fill the series list; the result
                // again arrives as a single page.
                dataSource.loadBrands(selectedBrand, new CarListRepository.ResultCallback() {
                    @Override
                    public void onLoaded(List<Object> list) {
                        callback.onPageLoaded(1, 1, list);
                    }
                });
            }
        }

        @Override
        public void bindItem(ViewHolder holder, int position, Object item) {
            if (holder instanceof CarChildHolder) {
                ((CarChildHolder) holder).itemView.setOnClickListener(seriesClickListener);
            }
        }

        @Override
        public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> set) {
            set.add(new ViewHolderMapItem(CarGroupHolder.CarGroupItem.class, CarGroupHolder.class, R.layout.page_detail_car_city_group));
            set.add(new ViewHolderMapItem(CarListItem.class, CarChildHolder.class, R.layout.page_detail_car_child));
            return set;
        }

        @Override
        public Object getEmptyItem() {
            return new NetErrorViewHolder.NetErrorModel();
        }

        @Override
        public Object getLoadingItem() {
            return null;
        }

        @Override
        public Object getNoDataItem(boolean b) {
            return new NoDataViewHolder.NoDataModel(true);
        }

        @Override
        public List<Object> getCachedList() {
            return null;
        }

        @Override
        public SwipeRefreshLayout getRefreshLayout() {
            return (SwipeRefreshLayout) findViewById(R.id.srl_series);
        }

        @Override
        public RecyclerView getRecyclerView() {
            return (RecyclerView) findViewById(R.id.rv_series);
        }
    });
    // Model list manager; it loads through loadSeries for the selected series and delivers nothing
    // while selectedSeries is null.
    private PageRefreshManager modelRefreshManager = new PageRefreshManager(this, new PageRefreshManager.PageHolder() {
        @Override
        public void loadListData(int page, final OnLoadListDataCallback callback) {
            if (selectedSeries != null) {
                dataSource.loadSeries(selectedSeries, new CarListRepository.ResultCallback() {
                    @Override
                    public void onLoaded(List<Object> list) {
                        callback.onPageLoaded(1, 1, list);
                    }
                });
            }
        }

        @Override
        public void bindItem(ViewHolder holder, int position, Object item) {
            if (holder instanceof CarChildHolder) {
                ((CarChildHolder) holder).itemView.setOnClickListener(modelClickListener);
            }
        }

        @Override
        public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> set) {
            set.add(new ViewHolderMapItem(CarGroupHolder.CarGroupItem.class, CarGroupHolder.class, R.layout.page_detail_car_city_group));
            set.add(new ViewHolderMapItem(CarListItem.class, CarChildHolder.class, R.layout.page_detail_car_child));
            return set;
        }

        @Override
        public Object getEmptyItem() {
            return new NetErrorViewHolder.NetErrorModel();
        }

        @Override
        public Object getLoadingItem() {
            return null;
        }

        @Override
        public Object getNoDataItem(boolean b) {
            return new NoDataViewHolder.NoDataModel(true);
        }

        @Override
        public List<Object> getCachedList() {
            return null;
        }

        @Override
        public SwipeRefreshLayout getRefreshLayout() {
            return (SwipeRefreshLayout) findViewById(R.id.srl_model);
        }

        @Override
        public RecyclerView getRecyclerView() {
            return (RecyclerView) findViewById(R.id.rv_model);
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("车辆选择");
        // The parameters must be read before the repository is built, because dataType is passed
        // to its constructor; with no parameters both fields stay null.
        intentParams = JsPageRouter.parseInput(getIntent());
        if (intentParams != null) {
            requestLevel = intentParams.getString(EXTRA_REQUEST_LEVEL);
            dataType = intentParams.getString(EXTRA_DATA_TYPE);
        }
        dataSource = new CarListRepository(dataType);
        initViews();
        // Views are looked up before the managers start, since the click handlers and
        // showFastIndex use the containers and the indicator strip.
        initRefreshManagers();
        // Only the brand list is fetched here; the series and model lists load on demand from the
        // click handlers.
        brandRefreshManager.refresh();
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_common_car_list;
    }

    private void initViews() {
        seriesContainer = (LinearLayout) findViewById(R.id.ll_series_container);
        modelContainer = (LinearLayout) findViewById(R.id.ll_model_container);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);
    }

    // init runs before the setters for each manager, and all three get the same setup: no cut
    // lines, no auto-load of further pages and no visibility tracking.
    private void initRefreshManagers() {
        brandRefreshManager.init();
        brandRefreshManager.setShowCutLine(false);
        brandRefreshManager.setAutoLoadEnabled(false);
        brandRefreshManager.setVisibilityTracking(false);
        seriesRefreshManager.init();
        seriesRefreshManager.setShowCutLine(false);
        seriesRefreshManager.setAutoLoadEnabled(false);
        seriesRefreshManager.setVisibilityTracking(false);
        modelRefreshManager.init();
        modelRefreshManager.setShowCutLine(false);
        modelRefreshManager.setAutoLoadEnabled(false);
        modelRefreshManager.setVisibilityTracking(false);
    }

    /**
     * 显示并刷新车系列表
     */
    private void refreshSeriesPanel() {
        // Example: requestLevel "car_level_brand" skips this branch, and finishWithResult returns
        // only RESULT_FIRST_ID and RESULT_FIRST_NAME for the tapped brand.
        if (CAR_LEVEL_SERIES.equals(requestLevel) || CAR_LEVEL_MODEL.equals(requestLevel)) {
            Animation animation;
            // The panel slides in only the first time; setFillAfter keeps it at the animation's
            // end position afterwards.
            if (!seriesPanelShown) {
                animation = AnimationUtils.loadAnimation(this, R.anim.left_in);
                animation.setFillAfter(true);
                seriesContainer.setVisibility(View.VISIBLE);
                seriesContainer.startAnimation(animation);
                seriesPanelShown = true;
            }
            // Old rows are cleared and the adapter notified before refresh, so the previous
            // brand's series are not shown while the new ones load.
            seriesRefreshManager.getAdapter().clear();
            seriesRefreshManager.getAdapter().notifyDataSetChanged();
            seriesRefreshManager.refresh();
        } else {
            finishWithResult();
        }
    }

    /**
     * 显示并刷新车型列表
     */
    private void refreshModelPanel() {
        // Only the model level opens this panel; at series level the series tap ends the activity
        // here.
        if (CAR_LEVEL_MODEL.equals(requestLevel)) {
            // The model panel only opens over an open series panel, and, like the series panel,
            // animates in once until closed.
            if (seriesPanelShown && !modelPanelShown) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.left_in);
                animation.setFillAfter(true);
                modelContainer.setVisibility(View.VISIBLE);
                modelContainer.startAnimation(animation);
                modelPanelShown = true;
            }
            modelRefreshManager.getAdapter().clear();
            modelRefreshManager.getAdapter().notifyDataSetChanged();
            modelRefreshManager.refresh();
        } else {
            finishWithResult();
        }
    }

    /**
     * 结束
     */
    private void finishWithResult() {
        // Collects the chosen ids and names for the requested level and reports them. Example: at
        // "car_level_series" with both brand and series set, the map holds four entries (first and
        // second id and name). A null selection simply leaves its keys out.
        Map<String, String> result = new HashMap<>();
        if (TextUtils.equals(requestLevel, CAR_LEVEL_BRAND) && selectedBrand != null) {
            result.put(RESULT_FIRST_ID, selectedBrand.getId());
            result.put(RESULT_FIRST_NAME, selectedBrand.getName());
        }
        if (TextUtils.equals(requestLevel, CAR_LEVEL_SERIES)) {
            if (selectedBrand != null) {
                result.put(RESULT_FIRST_ID, selectedBrand.getId());
                result.put(RESULT_FIRST_NAME, selectedBrand.getName());
            }
            if (selectedSeries != null) {
                result.put(RESULT_SECOND_ID, selectedSeries.getId());
                result.put(RESULT_SECOND_NAME, selectedSeries.getName());
            }
        }
        if (TextUtils.equals(requestLevel, CAR_LEVEL_MODEL)) {
            if (selectedBrand != null) {
                result.put(RESULT_FIRST_ID, selectedBrand.getId());
                result.put(RESULT_FIRST_NAME, selectedBrand.getName());
            }
            if (selectedSeries != null) {
                result.put(RESULT_SECOND_ID, selectedSeries.getId());
                result.put(RESULT_SECOND_NAME, selectedSeries.getName());
            }
            if (selectedModel != null) {
                result.put(RESULT_THIRD_ID, selectedModel.getId());
                result.put(RESULT_THIRD_NAME, selectedModel.getName());
                // Only a model carries the registration year range, so these two keys appear only
                // at model level.
                result.put(RESULT_MIN_REG_YEAR, selectedModel.getMinRegYear());
                result.put(RESULT_MAX_REG_YEAR, selectedModel.getMaxRegYear());
            }
        }
        // RESULT_OK is sent even when the map is empty, such as when requestLevel is null or
        // unrecognized.
        JsPageRouter.setResult(intentParams, RESULT_OK, result);
        finish();
    }

    // Slides a panel out and sets it to GONE only when the animation ends; callers clear their
    // shown flag right away rather than waiting.
    private void hidePanel(final LinearLayout panel) {
        Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.left_out);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                panel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        panel.startAnimation(hideAnim);
    }

    // Rebuilds the letter strip with one TextView per fast-index entry, in list order, or hides
    // the strip when there are no entries.
    private void showFastIndex() {
        if (fastIndexItems != null && fastIndexItems.size() > 0) {
            indicatorLayout.setVisibility(View.VISIBLE);
            // Old labels are removed first, so reloading the brand list does not append a second
            // set.
            indicatorLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            View view;
            TextView indexItem;
            ViewGroup vg;
            for (int i = 0; i < fastIndexItems.size(); i++) {
                view = inflater.inflate(R.layout.item_fast_chose, null);
                indexItem = (TextView) view.findViewById(R.id.tv_fast_item);
                // The inflated TextView still sits inside its layout root, and a view can have
                // only one parent, so it is detached before being added to the strip.
                vg = (ViewGroup) indexItem.getParent();
                if (vg != null) {
                    vg.removeAllViewsInLayout();
                }
                indexItem.setText(fastIndexItems.get(i).key);
                indicatorLayout.addView(indexItem);
            }
            // The listener is attached only once labels exist; onTouch divides the strip height by
            // the child count and indexes fastIndexItems.
            indicatorLayout.setOnTouchListener(this);
        } else {
            indicatorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the innermost open panel first: model, then series. The
        // key is consumed until both are closed.
        if (keyCode == KeyEvent.KEYCODE_BACK && modelPanelShown) {  //关闭车型界面
            modelPanelShown = false;
            hidePanel(modelContainer);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && seriesPanelShown) {  //关闭车系界面
            seriesPanelShown = false;
            hidePanel(seriesContainer);
            return true;
        }
        // Other keys, and back once both panels are closed, go to BaseActivity's own handling.
        return super.onKeyDown(keyCode, event);
    }

    // Maps a vertical drag on the letter strip to a brand list position; each label is treated as
    // an equal slice of the strip's height.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.ll_indicator:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        return false;
                    // Consuming ACTION_DOWN is what makes the strip receive the following
                    // ACTION_MOVE events.
                    case MotionEvent.ACTION_DOWN:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Example: a strip 260 px tall with 26 labels gives childHeight 10. y = 35
                        // gives location 3 with remainder 5, so label 3. y = 30 falls exactly on a
                        // boundary and is moved back to label 2. y = 300 gives 30 and is clamped
                        // to the last label.
                        int childHeight = indicatorLayout.getHeight() / indicatorLayout.getChildCount();
                        int y = (int) event.getY();
                        int location = y / childHeight;
                        int value = y % childHeight;
                        if (value == 0) {
                            location--;
                        }
                        // A drag above the strip gives a negative y, so the remainder is negative;
                        // this resets the location to the first label.
                        if (value < 0) {
                            location = 0;
                        }
                        if (location < 0) {
                            location = 0;
                        } else if (location >= fastIndexItems.size()) {
                            location = fastIndexItems.size() - 1;
                        }
                        brandRefreshManager.scrollToPosition((int) fastIndexItems.get(location).value);
                        break;
                }
        }
        // Moves fall through to here and return false after scrolling; only ACTION_DOWN on the
        // strip is reported as consumed.
        return false;
    }
}
