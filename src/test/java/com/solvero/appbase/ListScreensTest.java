/*
 * Tests the RecyclerView screens. RecyclerViewAdapter turns the JSON widget array into model rows,
 * and the first test fixes where it inserts cut lines and group splits. Paged stands in for a
 * paged list screen: it records each page requested and keeps the latest callback. A test then
 * answers with a page number, a page count and a row count, and drains the looper. Detail and
 * DetailFragment do the same for screens that load once. They check that a refresh replaces the
 * rows, that a failure shows the net-error row, and that the fragment waits for its view before
 * loading.
 */
package com.solvero.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseListActivity;
import com.solvero.appbase.ui.base.DetailPageActivity;
import com.solvero.appbase.ui.base.DetailPageFragment;
import com.solvero.appbase.ui.base.NetErrorViewHolder;
import com.solvero.appbase.ui.base.NoDataViewHolder;
import com.solvero.appbase.ui.detail_page.RecyclerViewAdapter;
import com.solvero.appbase.ui.detail_page.model.CutLineModel;
import com.solvero.appbase.ui.detail_page.model.GroupModel;
import com.solvero.appbase.ui.detail_page.model.GroupSplitModel;
import com.solvero.appbase.ui.detail_page.model.InnerCutLineModel;
import com.solvero.appbase.ui.detail_page.model.NameValueModel;
import com.solvero.appbase.util.http.OnLoadDataCallback;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.testhost.AppTestRunner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** RecyclerView screens: the JSON detail-page renderer, the paged list engine, and the detail screen and fragment. */
@RunWith(AppTestRunner.class)
public class ListScreensTest {
    /**
     * Two groups: the first has a title and two rows, one of them with value_color set; the second
     * has no title and one row.
     */
    private static final String WIDGETS = "[{\"type\":\"group\",\"title\":\"车辆信息\",\"list\":["
            + "{\"type\":\"name_value\",\"name\":\"品牌\",\"value\":\"奥迪\",\"value_color\":" + Color.RED + "},"
            + "{\"type\":\"name_value\",\"name\":\"年份\",\"value\":\"2015\"}]},"
            + "{\"type\":\"group\",\"list\":[{\"type\":\"name_value\",\"name\":\"里程\",\"value\":\"1万公里\"}]}]";

    /** Records each page asked for; the test answers through the last callback. */
    public static class Paged extends BaseListActivity {
        final List<Integer> requested = new ArrayList<>();
        /**
         * Replaced on every load, so answer always replies to the most recent request.
         */
        OnLoadListDataCallback callback;

        @Override
        public void loadListData(int page, OnLoadListDataCallback callback) {
            requested.add(page);
            this.callback = callback;
        }

        void answer(int page, int maxPage, int rows) {
            List<Object> data = new ArrayList<>();
            for (int i = 0; i < rows; i++) {
                // The name carries the page number, so rows from different pages can be told
                // apart.
                data.add(new NameValueModel("第" + page + "页", "#" + i));
            }
            callback.onPageLoaded(page, maxPage, data);
            // Lets posted adapter updates and layout run before the test asserts.
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<Object> items() {
            return getPageRefreshManager().getAdapter().getItems();
        }

        void scrollToEnd() {
            // A smooth scroll moves only as the looper runs, so five seconds of looper time is
            // advanced. The assertion confirms the last row is fully visible, so a missing load is
            // never blamed on a short scroll.
            getRecyclerView().smoothScrollToPosition(items().size() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            LinearLayoutManager layout = (LinearLayoutManager) getRecyclerView().getLayoutManager();
            assertEquals(items().size() - 1, layout.findLastCompletelyVisibleItemPosition());
        }
    }

    public static class Detail extends DetailPageActivity {
        final List<OnLoadDataCallback> loads = new ArrayList<>();

        @Override
        public void loadData(OnLoadDataCallback callback) {
            // Every callback is kept, so the test can answer the first load and the one after a
            // refresh separately.
            loads.add(callback);
        }
    }

    public static class DetailFragment extends DetailPageFragment {
        int loads;

        @Override
        public void loadData(OnLoadDataCallback callback) {
            loads++;
            // Answers synchronously, so the rows exist as soon as loadData returns.
            callback.onData(Arrays.asList(new NameValueModel("余额", "¥12")));
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.bindXutils();
    }

    private static Paged open() {
        return Robolectric.buildActivity(Paged.class).setup().get();
    }

    private static List<Class<?>> classes(List<Object> items) {
        List<Class<?>> result = new ArrayList<>();
        for (Object item : items) {
            result.add(item.getClass());
        }
        return result;
    }

    /**
     * Drains the looper first because findViewHolderForAdapterPosition returns null for a position
     * that has not been laid out.
     */
    private static TextView view(RecyclerView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void widgetsBecomeRowsInTheDocumentedOrderAndShowTheirTextAndColour() throws Throwable {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity);
        adapter.addItems(new JSONArray(WIDGETS));
        // The first group gives a header, a cut line, its two rows with an inner cut line between
        // them, and a closing cut line. The untitled second group gets a GroupSplitModel in place
        // of a header, then the same framing around its single row.
        assertEquals(Arrays.asList(GroupModel.class, CutLineModel.class, NameValueModel.class, InnerCutLineModel.class,
                NameValueModel.class, CutLineModel.class, GroupSplitModel.class, CutLineModel.class,
                NameValueModel.class, CutLineModel.class), classes(adapter.getItems()));

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        assertEquals("车辆信息", view(list, 0, R.id.text_title).getText().toString());
        assertEquals("品牌", view(list, 2, R.id.text_name).getText().toString());
        assertEquals("奥迪", view(list, 2, R.id.text_value).getText().toString());
        // value_color is applied to the value text.
        assertEquals(Color.RED, view(list, 2, R.id.text_value).getCurrentTextColor());
        // A row without value_color falls back to #999999.
        assertEquals(Color.parseColor("#999999"), view(list, 4, R.id.text_value).getCurrentTextColor());
    }

    @Test
    public void firstPageIsLoadedWithSeparators() {
        Paged list = open();
        // Opening the screen requests page 1 by itself.
        assertEquals(Arrays.asList(1), list.requested);
        list.answer(1, 3, 3);
        // Three rows become row, inner line, row, inner line, row and a closing cut line, so 3
        // rows give 6 items.
        assertEquals(Arrays.asList(NameValueModel.class, InnerCutLineModel.class, NameValueModel.class,
                InnerCutLineModel.class, NameValueModel.class, CutLineModel.class), classes(list.items()));
        assertEquals("第1页", view(list.getRecyclerView(), 0, R.id.text_name).getText().toString());
    }

    @Test
    public void emptyFirstPageShowsTheNoDataRow() {
        Paged list = open();
        list.answer(1, 1, 0);
        assertEquals(Arrays.asList(NoDataViewHolder.NoDataModel.class), classes(list.items()));
        // An empty first page gives a single no-data row marked fullHeight.
        assertTrue(((NoDataViewHolder.NoDataModel) list.items().get(0)).fullHeight);
    }

    @Test
    public void failedFirstPageShowsTheNetErrorRowWhoseRetryLoadsAgain() {
        Paged list = open();
        list.callback.onLoadFailed(1);
        assertEquals(Arrays.asList(NetErrorViewHolder.NetErrorModel.class), classes(list.items()));

        view(list.getRecyclerView(), 0, R.id.btn_refresh).performClick();
        // The retry button asks for page 1 again.
        assertEquals(Arrays.asList(1, 1), list.requested);
        list.answer(1, 1, 1);
        // One row gives the row plus its closing cut line, with no inner line.
        assertEquals(Arrays.asList(NameValueModel.class, CutLineModel.class), classes(list.items()));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageUntilTheLastOne() {
        Paged list = open();
        list.answer(1, 2, 20);
        list.scrollToEnd();
        // Reaching the last row while page 1 of 2 is loaded asks for page 2.
        assertEquals(Arrays.asList(1, 2), list.requested);

        list.answer(2, 2, 20);
        // Each 20-row page adds 20 rows, 19 inner lines and one cut line, so 40 items; two pages
        // give 80.
        assertEquals(80, list.items().size());
        list.scrollToEnd();
        // Page 2 of 2 is the last one, so reaching the end again requests nothing.
        assertEquals(Arrays.asList(1, 2), list.requested);
    }

    @Test
    public void noSecondRequestWhileOneIsLoading() {
        Paged list = open();
        // Page 1 is still loading, so neither refresh nor loadNextPage sends another request.
        list.getPageRefreshManager().refresh();
        list.getPageRefreshManager().loadNextPage();
        assertEquals(Arrays.asList(1), list.requested);
        list.answer(1, 2, 1);
        // Once page 1 of 2 has arrived, loadNextPage asks for page 2.
        list.getPageRefreshManager().loadNextPage();
        assertEquals(Arrays.asList(1, 2), list.requested);
    }

    @Test
    public void autoLoadDisabledStopsLoadingOnScroll() {
        Paged list = open();
        // Set before the first page arrives; with 3 pages in all there is more to load, so only
        // this flag stops the request.
        list.getPageRefreshManager().setAutoLoadEnabled(false);
        list.answer(1, 3, 20);
        list.scrollToEnd();
        assertEquals(Arrays.asList(1), list.requested);
    }

    @Test
    public void refreshDisabledBeforeInitDisablesPullToRefresh() {
        ActivityController<Paged> controller = Robolectric.buildActivity(Paged.class);
        // Set on the activity before setup runs onCreate, so the flag is already in place when the
        // refresh layout is built.
        controller.get().getPageRefreshManager().setRefreshEnabled(false);
        assertFalse(controller.setup().get().getRefreshLayout().isEnabled());
    }

    @Test
    public void detailPageShowsLoadedRowsAndReplacesThemOnRefresh() {
        Detail detail = Robolectric.buildActivity(Detail.class).setup().get();
        detail.loads.get(0).onData(Arrays.asList(new NameValueModel("a", "1"), new NameValueModel("b", "2")));
        assertEquals(2, detail.getPageRefreshManager().getAdapter().getItems().size());

        // refresh makes a second load; its rows replace the first two instead of being appended.
        detail.refresh();
        NameValueModel only = new NameValueModel("c", "3");
        detail.loads.get(1).onData(Arrays.asList(only));
        assertEquals(Arrays.asList(only), detail.getPageRefreshManager().getAdapter().getItems());
    }

    @Test
    public void detailPageFailureShowsTheNetErrorRowWhoseButtonReloads() {
        Detail detail = Robolectric.buildActivity(Detail.class).setup().get();
        // onFailed replaces the rows with a single net-error row.
        detail.loads.get(0).onFailed();
        assertEquals(Arrays.asList(NetErrorViewHolder.NetErrorModel.class),
                classes(detail.getPageRefreshManager().getAdapter().getItems()));
        view(detail.getRecyclerView(), 0, R.id.btn_refresh).performClick();
        // The button makes a second loadData call.
        assertEquals(2, detail.loads.size());
    }

    @Test
    public void detailFragmentLoadsOnceItsViewExists() {
        DetailFragment fragment = new DetailFragment();
        // The fragment has no view before it is attached, so refresh does not load yet.
        fragment.refresh();
        assertEquals(0, fragment.loads);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow creates the view synchronously, and loading happens then.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(1, fragment.loads);
        assertEquals("余额", view(fragment.getRecyclerView(), 0, R.id.text_name).getText().toString());
    }
}
