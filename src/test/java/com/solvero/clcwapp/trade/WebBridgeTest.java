/*
 * Exercises the JS bridge of the web view screen by calling its postNotification method directly,
 * as a page's script would, with a message URL and a data string. Each test opens the screen with
 * a title, an address and false, then posts messages on the app's scheme and host. It then checks
 * toasts, the title, finishing, started intents or URLs loaded back into the web view. The login
 * test pauses and resumes the screen around the login activity so the pending reply can reach the
 * page. The save-image test sleeps past a two-second throttle that reads the wall clock.
 */
package com.solvero.clcwapp.trade;

import static com.solvero.clcwapp.trade.TradeSupport.follow;
import static com.solvero.clcwapp.trade.TradeSupport.assertOpened;
import static com.solvero.clcwapp.trade.TradeSupport.nextStarted;
import static com.solvero.clcwapp.trade.TradeSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solvero.appbase.TestSupport;
import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.account.LoginActivity;
import com.solvero.clcwapp.app_common.ApiUrls;
import com.solvero.clcwapp.app_common.webview.WebViewActivity;
import com.solvero.clcwapp.bbs.ArticleActivity;
import com.solvero.clcwapp.bbs.QuestionDetailActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** What a web page asks of the app through its JS bridge ("obj".postNotification). */
@RunWith(AppTestRunner.class)
public class WebBridgeTest {
    /**
     * Scheme and host a message must carry to be handled; the first test shows that another host
     * or scheme is ignored.
     */
    private static final String APP = "clcwapp://appapi.solvero.com.cn/";

    private ActivityController<? extends Activity> controller;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // Opened through the router and follow, so page is the activity built from the started
        // intent.
        controller = open(WebViewActivity.class, "车友活动", "http://127.0.0.1/h5/x", false);
        page = controller.get();
    }

    /** Posts as the page's script does, through the bridge object the page registered. */
    private void post(String message, String data) throws Exception {
        // Robolectric's WebView shadow records the objects added with addJavascriptInterface,
        // looked up here by the name the screen registered.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("obj");
        java.lang.reflect.Method postNotification = bridge.getClass().getMethod("postNotification", String.class, String.class);
        postNotification.setAccessible(true); // the bridge class is package-private, as a page's script does not care
        // Any exception from the handler arrives wrapped in InvocationTargetException and fails
        // the test.
        postNotification.invoke(bridge, message, data); // handled at once: the test runs on the main thread
    }

    @Test
    public void pageCanToastRetitleAndCloseItsScreen() throws Exception {
        post(APP + "toast?msg=保存成功", "");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        post(APP + "changeTitle?title=春季活动", "");
        assertEquals("春季活动", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // These differ from APP only in host or in scheme, so neither may finish the page.
        post("clcwapp://other.example.com/finish", "");
        post("https://appapi.solvero.com.cn/finish", "");
        assertFalse(page.isFinishing());
        post(APP + "finish", "");
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageOpensPagesQuestionsArticlesAndShares() throws Exception {
        // Query values become page parameters and the data argument becomes the URL; needLogin=yes
        // is expected to read as true.
        post(APP + "openH5Url?ViewTitle=活动规则&needLogin=yes", "http://h/rules");
        assertOpened(nextStarted(), WebViewActivity.class, "ViewTitle=活动规则|WebUrl=http://h/rules|needLogin=true");
        post(APP + "openQuestion?questionId=5&type=2&approve=1", "http://h/q5");
        // approve=1 is expected to read as extra_approve=true.
        assertOpened(nextStarted(), QuestionDetailActivity.class, "ID=5|TYPE=2|extra_approve=true|WebUrl=http://h/q5");
        post(APP + "openQuestionArticle?articleId=401", "http://h/a401");
        assertOpened(nextStarted(), ArticleActivity.class, "ID=401|WebUrl=http://h/a401");

        post(APP + "share?title=春季免费检测&desc=预约即享&type=8", "http://h/act1");
        // The started intent wraps the share intent under EXTRA_INTENT; its text joins title,
        // description and URL with newlines.
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("春季免费检测\n预约即享\nhttp://h/act1", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void postUrlLogsInFirstThenHandsTheReplyToThePage() throws Exception {
        // No user is logged in, so the bridge is expected to start the login screen before sending
        // the request; the reply is meant for the page's callBackMethod.
        post(APP + "postUrl?callBackMethod=onCar", ApiUrls.saleCarBaseInfoUrl);
        controller.pause();
        Activity login = follow().get();
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.et_mobile)).setText(AppTestSupport.DEMO_PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText(AppTestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.idleUntil(login::isFinishing);

        // Resuming the web screen after login lets it carry on with the pending request.
        controller.resume();
        WebView web = page.findViewById(R.id.web_view);
        // The reply comes back as a javascript: URL calling the named method, so the test waits
        // for the network round trip.
        TestSupport.idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onCar("));
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call, call.contains("'car_id':'701'") && call.contains("'car_stage':3"));
    }

    @Test
    public void saveImageDownloadsThePictureAtMostOnceInTwoSeconds() throws Exception {
        // An empty URL is refused with a toast.
        post(APP + "saveImage", "");
        assertEquals("暂不支持该图片下载", ShadowToast.getTextOfLatestToast());
        // Sent right after the refused call, so it is throttled although the URL is valid: the
        // two-second window counts from the previous call, refused or not.
        post(APP + "saveImage", AppTestRunner.SERVER.h5Host().replace("h5/", "img/car_701.png"));
        assertEquals("您操作的过快", ShadowToast.getTextOfLatestToast());

        // 2100 ms clears the two-second window with margin; idling the looper would not move the
        // wall clock.
        Thread.sleep(2100); // the handler reads the wall clock
        post(APP + "saveImage", AppTestRunner.SERVER.h5Host().replace("h5/", "img/car_701.png"));
        // Counted after the start toast, so the wait below ends on the next toast, which carries
        // the saved path.
        int shown = ShadowToast.shownToastCount();
        assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > shown);
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith("图片已保存至："));
        // The path after the prefix must name a non-empty file, showing that the picture was
        // written.
        assertTrue(new File(saved.substring("图片已保存至：".length())).length() > 0);
    }

    @Test
    public void specialAppStartsTheInstalledAppOrOpensItsDownload() throws Exception {
        String message = APP + "openSpecialApp?packageNameAndroid=com.example.maps";
        post(message, "{\"downloadUrlAndroid\":\"http://h/maps.apk\"}");
        // With no such package installed, the bridge opens the download URL in a VIEW intent.
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://h/maps.apk", download.getDataString());

        // Registers the package with a launcher activity in the shadow package manager, so a
        // launch intent for it resolves.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        ComponentName main = new ComponentName("com.example.maps", "com.example.maps.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        post(message, "{\"downloadUrlAndroid\":\"http://h/maps.apk\"}");
        // Once the package is installed, the same message starts its launcher activity instead of
        // the download.
        assertEquals(main, nextStarted().getComponent());
    }
}
