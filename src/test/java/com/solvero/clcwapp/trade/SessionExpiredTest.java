/*
 * Checks how the app reacts when the server refuses a logged-in request because of the session.
 * Each test registers a fresh user, leaves home on its treasure tab and breaks the session on the
 * server side. It then opens the sell-car screen so that a request goes out, waits for the session
 * dialog and taps its button. Finally it asserts that home is back on its home tab and the stored
 * login model is gone.
 */
package com.solvero.clcwapp.trade;

import static com.solvero.clcwapp.trade.TradeSupport.dialog;
import static com.solvero.clcwapp.trade.TradeSupport.open;
import static com.solvero.clcwapp.trade.TradeSupport.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.solvero.appbase.TestSupport;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.account.LoginActivity;
import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.business_unit.sell_car.MySellCarActivity;
import com.solvero.clcwapp.main_menu.HomeActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A request refused for the session (200037 expired, 200035 logged in elsewhere): dialog, home, logged out. */
@RunWith(AppTestRunner.class)
public class SessionExpiredTest {
    /**
     * Built in setUp; its view pager is read after the dialog to see which tab is current.
     */
    private HomeActivity home;
    /**
     * Phone of the fresh account, kept so the second test can log the same user in again.
     */
    private String phone;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // ShadowDialog keeps the latest dialog across tests; without this reset
        // openAndWaitForDialog could find a dialog left by a previous test at once.
        ShadowDialog.reset();
        phone = TradeSupport.registerFreshUser();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Starting away from the home tab makes the later TAB_HOME assertions meaningful.
        home.navigateToTab(HomeActivity.TAB_TREASURE);
    }

    /** Opens a screen that asks the server for the user's data and waits for the dialog. */
    private Activity openAndWaitForDialog(String message) throws Exception {
        Activity screen = open(MySellCarActivity.class).get();
        // The dialog appears only after the refused request's reply, so the test idles instead of
        // checking right away.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(AppTestSupport.texts(dialog().getWindow().getDecorView()).contains(message));
        return screen;
    }

    @Test
    public void expiredSessionReturnsHomeLoggedOut() throws Exception {
        // the session ends on the server while the app still holds it
        TradeSupport.call(cb -> HttpClient.post(ApiRequests.logout(), cb));
        Activity screen = openAndWaitForDialog("抱歉，您的登录信息已经过期，请重新登录");

        tapDialog("我知道了");
        // The expired-session button closes the screen that made the request as well as moving
        // home.
        assertTrue(screen.isFinishing());
        assertEquals(HomeActivity.TAB_HOME, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertNull(UserAccount.loadLoginModel());
    }

    @Test
    public void loginOnAnotherDeviceOffersToLogInAgain() throws Exception {
        // Login model of this device, captured before the second login replaces it.
        UserAccount thisDevice = UserAccount.loadLoginModel();
        TradeSupport.login(phone); // "another device": the server retires this device's token
        // Saving the old model back makes the app send the token the server has just retired, so
        // the next request is refused.
        thisDevice.saveLoginModel();
        openAndWaitForDialog("抱歉，您已在其它设备登录，当前设备已经退出");

        tapDialog("重新登陆");
        assertEquals(HomeActivity.TAB_HOME, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertNull(UserAccount.loadLoginModel());
        // Unlike the expired case, this button also starts the login screen.
        assertEquals(LoginActivity.class.getName(), TradeSupport.page(TradeSupport.nextStarted()));
    }
}
