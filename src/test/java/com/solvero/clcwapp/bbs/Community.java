package com.solvero.clcwapp.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.account.AccountApi;
import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.main_menu.HomeActivity;
import com.solvero.testhost.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Community screens as a user meets them: opened the way the app opens them, read from the screen. */
final class Community {
    static final String ASKER = "13800000003";   // 李先生
    static final String EXPERT = "13800000002";  // 老张说车
    private static int serial;

    private Community() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper (delayed steps run too) until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Opens a page through JsPageRouter, as the app's buttons do. */
    static <T extends Activity> ActivityController<T> open(Class<T> page, Object... params) throws InterruptedException {
        JsPageRouter.startJsActivity(app(), page, params);
        return follow(page);
    }

    /** Builds the screen the app started next, which must be of the given class, and resumes it. */
    static <T extends Activity> ActivityController<T> follow(Class<T> page) throws InterruptedException {
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(page, intent).setup();
        idle();
        return screen;
    }

    /** The user comes back to this screen after the one above it closed. */
    static void back(ActivityController<?> screen) {
        screen.pause().resume();
        idle();
    }

    /** Home, its community tab, then the community's own tab (BbsFragment.TAB_...). */
    static Fragment community(int tab) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.main_tab_layout)).getChildAt(HomeActivity.TAB_EXPERT).performClick();
        Fragment bbs = home.getSupportFragmentManager().getFragments().get(HomeActivity.TAB_EXPERT);
        ((TabLayout) bbs.getView().findViewById(R.id.bbs_tab_layout)).getTabAt(tab).select();
        idle();
        return bbs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_bbs + ":" + tab);
    }

    /** Selects the tab with that title as the user would; the view of its page. */
    static View tab(FragmentManager pages, View root, String title) {
        TabLayout tabs = root.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                idle();
                return pages.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).getView();
            }
        }
        throw new AssertionError("no tab " + title);
    }

    static List<String> texts(Activity screen) {
        return AppTestSupport.texts(screen.getWindow().getDecorView());
    }

    static void waitFor(Activity screen, String text) throws InterruptedException {
        AppTestSupport.waitForText(screen, text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) throws InterruptedException {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void clickRight(Activity screen) {
        screen.findViewById(R.id.tv_right).performClick();
        idle();
    }

    /** The first list under the view, once it has rows. */
    static RecyclerView list(View root) throws InterruptedException {
        RecyclerView list = find(root);
        assertNotNull("no list", list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The row of the list showing the text, scrolled into view. */
    static View row(RecyclerView list, String text) throws InterruptedException {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                if (AppTestSupport.texts(list.getChildAt(c)).stream().anyMatch(t -> t.contains(text))) {
                    return list.getChildAt(c);
                }
            }
        }
        throw new AssertionError("no row shows " + text + ": " + AppTestSupport.listTexts(list));
    }

    /** Everything the first list on the screen shows now, scrolled through. */
    static String listed(Activity screen) {
        RecyclerView list = find(screen.getWindow().getDecorView());
        return list == null || list.getAdapter() == null ? "" : AppTestSupport.listTexts(list).toString();
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void loginAs(String phone) throws InterruptedException {
        UserAccount.hasLoginModel();
        Object[] done = new Object[1];
        AccountApi.login(phone, AppTestSupport.PASSWORD, listener(done));
        waitUntil(() -> done[0] != null);
        assertTrue("login failed: " + done[0], done[0] instanceof HttpResult);
    }

    /** Sends one of the app's own requests: its reply, or the server's message when it failed. */
    static Object send(RequestParams request) throws InterruptedException {
        Object[] done = new Object[1];
        HttpClient.post(request, listener(done));
        waitUntil(() -> done[0] != null);
        return done[0];
    }

    static JSONObject call(RequestParams request) throws InterruptedException {
        Object done = send(request);
        assertTrue("request failed: " + done, done instanceof HttpResult);
        return ((HttpResult) done).getJsonObject();
    }

    private static HttpCallBackListener listener(Object[] done) {
        return new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                done[0] = result;
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                done[0] = result.getMessage();
            }
        };
    }

    /** A text nobody wrote before. */
    static String newText(String what) {
        return what + "（" + System.nanoTime() % 100000 + "-" + (++serial) + "）";
    }

    /** The user with that phone asks a question through the app's request; returns its id. */
    static String ask(String phone, String content, int reward) throws Exception {
        loginAs(phone);
        return call(ApiRequests.submitQuestion(null, String.valueOf(reward), "1", content, null, 0)).getString("question_id");
    }

    static String answer(String phone, String questionId, String content) throws Exception {
        loginAs(phone);
        return call(ApiRequests.submitAnswer(questionId, content)).getString("answer_id");
    }

    /** The id of the question with that text in the logged-in user's own list, or null. */
    static String myQuestion(String text) throws Exception {
        JSONArray rows = call(ApiRequests.getForumList(QuestionType.MYQ_ALL, 0, 1)).getJSONArray("list");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject question = rows.getJSONObject(i).getJSONObject("question");
            if (text.equals(question.getString("content"))) {
                return question.getString("question_id");
            }
        }
        return null;
    }

    /** The question's detail page as a list row opens it. */
    static ActivityController<QuestionDetailActivity> detail(String id) throws InterruptedException {
        return open(QuestionDetailActivity.class, AppTestRunner.SERVER.h5Host() + "Question/detail?id=" + id, id, 1, true);
    }

    /** What the page's web view shows: the page at the URL it loaded, fetched now. */
    static String webPage(Activity screen) throws Exception {
        String url = shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
        try (InputStream in = new URL(url.replace(" ", "%20").replace("!", "%21")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The web page sends a message through its JS bridge ("obj".postNotification). */
    static void bridge(Activity page, String command) throws Exception {
        Object js = shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("obj");
        Method post = js.getClass().getMethod("postNotification", String.class, String.class);
        post.setAccessible(true);
        post.invoke(js, "clcwapp://appapi.solvero.com.cn/" + command, "");
        idle();
    }

    /** Photos on the device's storage card, listed by the media store in this order. */
    static List<String> photos(String... names) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(app().getCacheDir(), "sdcard/" + name);
            assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), name.endsWith(".jpg") ? "jpg" : "png", file);
            paths.add(file.getAbsolutePath());
        }
        MediaStore.paths = paths;
        Robolectric.buildContentProvider(MediaStore.class).create("media");
        return paths;
    }

    /** The media store's image table: a row (_data) a photo. */
    public static class MediaStore extends ContentProvider {
        static List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_data"});
            for (int i = 0; i < paths.size(); i++) {
                rows.addRow(new Object[]{i + 1, paths.get(i)});
            }
            return rows;
        }

        // nothing else is asked of it
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }
}
