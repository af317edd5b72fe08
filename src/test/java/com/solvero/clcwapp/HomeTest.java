/*
 * Opens HomeActivity through Robolectric, switches tabs by clicking children of the tab bar, and
 * waits on the main looper until server data shows up as visible text. openHome keeps the
 * controller so that tests can pause and resume home. tab assumes that the fragment manager lists
 * the fragments in the same order as the tab positions. Some tests log in first. The upgrade test
 * runs the splash screen, and the unread test clears the local message table and then marks the
 * listed messages read through LocalDataModule.
 */
package com.solvero.clcwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvero.appbase.TestSupport;
import com.solvero.appbase.model.config.AppConfigAction;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.account.LoginActivity;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.UserDatabase;
import com.solvero.clcwapp.app_setting.UpgradeDialog;
import com.solvero.clcwapp.main_menu.HomeActivity;
import com.solvero.clcwapp.main_menu.SplashActivity;
import com.solvero.clcwapp.message.entity.MessageEntity;
import com.solvero.testhost.AppTestRunner;
import com.solvero.weex.extend.module.LocalDataModule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Home and its five tabs with the stand-in server's data. */
@RunWith(AppTestRunner.class)
public class HomeTest {
    /**
     * Set by openHome; the unread test pauses and resumes home through it.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    private HomeActivity openHome() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        return controller.get();
    }

    /**
     * Returns the fragment at the same index as the clicked tab, which depends on fragments being
     * added in tab order.
     */
    private static View tab(HomeActivity home, int position) {
        View tab = ((ViewGroup) home.findViewById(R.id.main_tab_layout)).getChildAt(position);
        tab.performClick();
        return home.getSupportFragmentManager().getFragments().get(position).getView();
    }

    /**
     * Matches on a substring of any visible text under the view, and waits as long as
     * TestSupport.idleUntil allows.
     */
    private static void waitForText(View view, String text) throws InterruptedException {
        TestSupport.idleUntil(() -> AppTestSupport.texts(view).stream().anyMatch(t -> t.contains(text)));
    }

    @Test
    public void homeTabShowsToolsArticlesAndQuestions() throws Exception {
        View page = tab(openHome(), HomeActivity.TAB_HOME);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Waits until more than 10 items have loaded; listTexts then scrolls to each position so
        // that off-screen rows are bound and read too.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 10);
        String shown = AppTestSupport.listTexts(list).toString();
        for (String text : new String[]{"高价卖车", "摇号查询", "牛人说", "二手车检测重点看哪里", "车生活", "卖车成功案例", "问答", "车险快到期了"}) {
            // Each expected text doubles as its own failure message, which names the text that is
            // missing.
            assertTrue(text, shown.contains(text));
        }
    }

    @Test
    public void carLifeTabShowsChannelsAndArticles() throws Exception {
        View page = tab(openHome(), HomeActivity.TAB_CAR_LIFE);
        waitForText(page, "卖车成功案例");
        assertTrue(AppTestSupport.texts(page).containsAll(java.util.Arrays.asList("精选", "买车", "用车", "玩车", "卖车")));
    }

    @Test
    public void toolBoxTabShowsTheLoveCarPanelAndTwelveTools() throws Exception {
        // Logs in before home opens, because the has-love-car panel is only awaited for a
        // logged-in user.
        AppTestSupport.login();
        HomeActivity home = openHome();
        View page = tab(home, HomeActivity.TAB_TREASURE);
        // Marks the tool-box fragment as visible to the user, then waits for its has-love-car
        // panel to appear.
        home.getSupportFragmentManager().getFragments().get(HomeActivity.TAB_TREASURE).setUserVisibleHint(true);
        TestSupport.idleUntil(() -> page.findViewById(R.id.ll_has_love_car).getVisibility() == View.VISIBLE);
        assertTrue(AppTestSupport.texts(page).containsAll(java.util.Arrays.asList("洗车指数", "违章高发地", "车辆故障码", "车牌吉凶")));
    }

    @Test
    public void communityTabShowsItsThreeTabsAndArticles() throws Exception {
        View page = tab(openHome(), HomeActivity.TAB_EXPERT);
        waitForText(page, "冬季用车五个误区");
        assertTrue(AppTestSupport.texts(page).containsAll(java.util.Arrays.asList("牛人说", "问答", "牛人")));
    }

    @Test
    public void mineTabShowsTheLoggedInUser() throws Exception {
        AppTestSupport.login();
        waitForText(tab(openHome(), HomeActivity.TAB_MINE), "车友小王");
    }

    @Test
    public void mineTabWhileLoggedOutOpensLogin() throws Exception {
        HomeActivity home = openHome();
        tab(home, HomeActivity.TAB_MINE);
        // Logged out, the mine tab starts LoginActivity instead of showing a page.
        assertTrue(AppTestSupport.follow() instanceof LoginActivity);
    }

    @Test
    public void newerVersionOnTheServerIsOfferedOnHome() throws Exception {
        // Marks the current version as already launched, so the splash goes to home rather than
        // the guide, as StartTest also relies on.
        AppConfigAction.checkVersionChanged();
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.idleUntil(() -> UpgradeDialog.pendingVersion != null);
        // After the splash has stored the offered version, 2500 ms of looper time lets it move on
        // to home, where the dialog is then expected.
        AppTestSupport.idleFor(2500);
        Activity home = AppTestSupport.follow();
        assertTrue(home instanceof HomeActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppTestSupport.texts(dialog.getWindow().getDecorView()).toString().contains("新增违章代缴"));
    }

    @Test
    public void unreadMarkFollowsTheMessageList() throws Exception {
        AppTestSupport.login();
        // nothing read yet on this device (other tests may have read the demo user's messages)
        UserDatabase.getDatabase().getDbManager().delete(MessageEntity.class);
        HomeActivity home = openHome();
        // home asks on every resume; ask again once its tabs exist
        TestSupport.idleUntil(() -> home.getSupportFragmentManager().getFragments().size() == 5);
        // Pausing and resuming makes home ask about unread messages again now that its five tabs
        // exist.
        controller.pause().resume();
        ImageView icon = home.getSupportFragmentManager().getFragments().get(HomeActivity.TAB_HOME).getView().findViewById(R.id.iv_message);
        // The tip icon means that unread messages were found.
        TestSupport.idleUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.message_icon_tip);

        // the message page marks what it shows as read
        final JSONArray[] list = new JSONArray[1];
        HttpClient.post(ApiRequests.getMessageList(1), new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                list[0] = result.getJsonObject().optJSONArray("list");
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                throw new AssertionError(result.getMessage());
            }
        });
        TestSupport.idleUntil(() -> list[0] != null);
        LocalDataModule messages = new LocalDataModule();
        // Stores each message from page 1 locally and marks it read with "y", the same way the
        // message page does.
        for (int i = 0; i < list[0].length(); i++) {
            JSONObject item = list[0].getJSONObject(i);
            messages.updateMsg(item.optString("ann_id"), item.optString("title"), item.optString("create_time"), "", "", data -> { });
            messages.updateMsgReadStatus(item.optString("ann_id"), "y", data -> { });
        }

        // The next resume asks again and, with nothing unread, swaps back to the plain icon.
        controller.pause().resume();
        TestSupport.idleUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.message_icon);
        assertEquals(R.mipmap.message_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
