package com.solvero.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.solvero.appbase.ui.webview.BaseWebViewActivity;
import com.solvero.appbase.ui.webview.MessageDoer;
import com.solvero.appbase.ui.webview.NWebView;
import com.solvero.appbase.util.todo.TodoHelper;
import com.solvero.appbase.util.todo.TodoModel;
import com.solvero.testhost.AppTestRunner;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The H5 container: messages from the page's JS bridge, and app links opened from the page. */
@RunWith(AppTestRunner.class)
public class WebViewTest {
    /**
     * Scheme and host shared by bridge messages and app links; the path after it is what doers
     * match on.
     */
    private static final String BRIDGE = "clcwapp://appapi.solvero.com.cn/";
    static final List<String> handled = new ArrayList<>();

    public static class Web extends BaseWebViewActivity {
        NWebView webView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SwipeRefreshLayout refresh = new SwipeRefreshLayout(this);
            webView = new NWebView(this, null);
            refresh.addView(webView);
            setContentView(refresh);
            // ShareDoer goes ahead of the catch-all AnyDoer, and the first test expects the share
            // message to reach ShareDoer only.
            registerDoer(ShareDoer.class);
            registerDoer(AnyDoer.class);
            initWebView(refresh, webView);
        }
    }

    /** Handles share requests, and notes whether it ran on the main thread. */
    static class ShareDoer extends MessageDoer {
        @Override
        protected boolean matchUri(String scheme, String host, String path, HashMap<String, String> params) {
            // Matches on path alone, so any host or query reaches it.
            return "/share".equals(path);
        }

        @Override
        protected String getResult() {
            // Looper.myLooper() equals the main looper only when the call runs on the main thread.
            boolean main = Looper.myLooper() == Looper.getMainLooper();
            // getAction is expected to hold the bridge call's second argument, the JSON the page
            // sent with the message.
            handled.add("share " + getParam("id") + " " + getAction() + (main ? " on main" : " off main"));
            return null;
        }
    }

    /** Registered second: takes whatever the first doer leaves. */
    static class AnyDoer extends MessageDoer {
        @Override
        protected boolean matchUri(String scheme, String host, String path, HashMap<String, String> params) {
            // Returns true for every URI, so it takes each message no earlier doer matched.
            return true;
        }

        @Override
        protected String getResult() {
            handled.add("any " + getPath());
            return null;
        }
    }

    public static class OpenTodo extends TodoModel {
        @Override
        protected void show(Context context) {
            try {
                // getDataAsJson gives the data object from the link's jsonData, and car_id is read
                // from it.
                handled.add("todo " + getDataAsJson().optString("car_id"));
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
            clearCurrentTodo();
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.bindXutils();
        TestSupport.clearTodo();
        handled.clear();
    }

    @After
    public void tearDown() {
        TestSupport.clearTodo();
    }

    @Test
    public void bridgeMessagesRunTheFirstMatchingDoerOnTheMainThread() throws Exception {
        Web web = Robolectric.buildActivity(Web.class).setup().get();
        // The bridge object is registered under the name obj and reached through the shadow;
        // postNotification is called by reflection because its type is not named in this test.
        Object bridge = shadowOf(web.webView).getJavascriptInterface("obj");
        Method post = bridge.getClass().getMethod("postNotification", String.class, String.class);
        post.setAccessible(true);
        // The posts run on a separate thread, as a page's JavaScript would, so the test can see
        // whether handling moves to the main thread.
        Thread jsThread = new Thread(() -> {
            try {
                post.invoke(bridge, BRIDGE + "share?id=9&title=好车", "{\"cb\":\"onShared\"}");
                post.invoke(bridge, BRIDGE + "login", "");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        jsThread.start();
        jsThread.join();
        // Nothing has run before the main looper is idled, so the bridge only queues the work.
        assertTrue(handled.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        // The share message reaches ShareDoer with its id and action JSON, on the main thread;
        // login matches no earlier doer and falls to AnyDoer.
        assertEquals(Arrays.asList("share 9 {\"cb\":\"onShared\"} on main", "any /login"), handled);
    }

    @Test
    public void appLinkDispatchesItsTodoAndOtherLinksLoadInThePage() {
        // Ties type 9301 to OpenTodo before the activity starts.
        TodoHelper.getInstance().register(9301, OpenTodo.class);
        Web web = Robolectric.buildActivity(Web.class).setup().get();
        String link = BRIDGE + "openApp/link?jsonData=" + Uri.encode("{\"type\":9301,\"data\":{\"car_id\":\"C42\"}}");

        assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, link));
        assertEquals(Arrays.asList("todo C42"), handled);

        shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "https://m.example.com/a?b=1");
        assertEquals("https://m.example.com/a?b=1", shadowOf(web.webView).getLastLoadedUrl());
        assertFalse(web.webView.getSettings().getAllowFileAccess()); // no page may open the app's files
    }
}
