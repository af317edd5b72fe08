/*
 * Runs the lottery-number list and its add form for a fresh user. The add test goes from the empty
 * list to the form and back, then reads the refreshed rows through AppTestSupport.listTexts. The
 * delete test seeds a number through ApiRequests.addLotNumber, so the list starts with one row.
 * Dialog choices go through Screens.press and Screens.confirm, and Screens.returnTo brings the
 * list back to the front before the next wait.
 */
package com.solvero.clcwapp.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvero.appbase.TestSupport;
import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.tool_box.lot_search.LotHistoryActivity;
import com.solvero.clcwapp.tool_box.lot_search.LotSearchActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/** Licence lottery numbers: the list, adding one for a lottery city, deleting one after confirming. */
@RunWith(AppTestRunner.class)
public class LotNumberTest {

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        // A fresh user means the list starts with the empty-state text and no numbers.
        Screens.freshUser();
    }

    private static String list(LotHistoryActivity page) {
        // Joins the text of every row the list shows, so a check can search the whole list at
        // once.
        return AppTestSupport.listTexts(page.getRecyclerView()).toString();
    }

    @Test
    public void addingANumberListsItWithItsDrawResult() throws Exception {
        ActivityController<LotHistoryActivity> history = Screens.start(LotHistoryActivity.class);
        LotHistoryActivity page = history.get();
        Screens.waitFor(page, "您还没有添加摇号查询");
        page.findViewById(R.id.btn_add_lot).performClick();

        ActivityController<LotSearchActivity> form = Screens.open(LotSearchActivity.class);
        assertEquals("摇号编码可在当地小客车指标调控管理信息系统查询。", Screens.text(form.get(), R.id.tv_hint));
        // A null second level means the lottery city is picked at one level, straight from the
        // row.
        Screens.pickCity(form, R.id.tv_lat_city, "上海市", null);
        assertEquals("上海市", Screens.text(form.get(), R.id.tv_lat_city));
        Screens.type(form.get(), R.id.et_lat_num, "6000000000001");
        Screens.click(form.get(), R.id.btn_submit);
        // The form finishes only after the add succeeds, so this wait also covers the request.
        TestSupport.idleUntil(() -> form.get().isFinishing());
        assertEquals("添加成功，请稍后", Screens.toast());

        Screens.returnTo(history);
        Screens.waitFor(page, "6000000000001");
        String shown = list(page);
        // The whole list text is the failure message; the new row must show its city, its draw
        // result and the count of added numbers.
        assertTrue(shown, shown.contains("上海") && shown.contains("已中签") && shown.contains("已添加1个摇号编码"));
    }

    @Test
    public void addingNeedsACityAndAValidNumber() throws Exception {
        ActivityController<LotSearchActivity> form = Screens.start(LotSearchActivity.class);
        LotSearchActivity page = form.get();
        Screens.click(page, R.id.btn_submit);
        assertEquals("请选择摇号城市", Screens.toast());

        Screens.pickCity(form, R.id.tv_lat_city, "北京市", null);
        Screens.click(page, R.id.btn_submit);
        assertEquals("请填写摇号编码", Screens.toast());

        Screens.type(page, R.id.et_lat_num, "12345");
        Screens.click(page, R.id.btn_submit);
        // The 5-digit code is rejected with the 13-digit rule; the wait allows the toast to come
        // after the click returns.
        TestSupport.idleUntil(() -> "申请编码为13位数字".equals(Screens.toast()));
        assertFalse(page.isFinishing());

        // leaving with what was filled in asks first
        Screens.click(page, R.id.iv_back);
        // With fields filled, back shows a warning dialog and keeps the form open until it is
        // confirmed.
        assertTrue(Screens.dialogText().contains("返回上一页将无法保存当前填写信息"));
        assertFalse(page.isFinishing());
        Screens.confirm();
        assertTrue(page.isFinishing());
    }

    @Test
    public void deletingANumberAsksFirst() throws Exception {
        // Seeded through the API so the list starts with one row to delete.
        Screens.api(ApiRequests.addLotNumber("110100", "6100000000002"));
        ActivityController<LotHistoryActivity> history = Screens.start(LotHistoryActivity.class);
        LotHistoryActivity page = history.get();
        Screens.waitFor(page, "6100000000002");
        RecyclerView list = page.getRecyclerView();

        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        assertTrue(Screens.dialogText().contains("确定删除编码为6100000000002的摇号查询？"));
        // The negative button cancels; the number must still be listed after the list returns to
        // the front.
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        Screens.returnTo(history);
        Screens.waitFor(page, "6100000000002");

        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // After the delete the empty state returns, and the add button is visible again.
        Screens.waitFor(page, "您还没有添加摇号查询");
        assertEquals("删除成功", Screens.toast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_add_lot).getVisibility());
    }
}
