package com.solvero.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvero.appbase.ui.adapter.BannerAdapter;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.TabLayout;
import com.solvero.appbase.ui.common.ValidateCodeViewManager;
import com.solvero.appbase.ui.detail_page.model.NameValueModel;
import com.solvero.appbase.ui.listview.ListViewAdapter;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The banner pager, tab bar, SMS-code button and ListView adapter. */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.solvero.appbase.ui") // so the banner's touch timing reads the looper clock
public class WidgetsTest {
    /**
     * Built anew in setUp for each test, so no widget state carries over between tests.
     */
    private Activity activity;

    /**
     * An empty BaseActivity subclass, so a controller can run BaseActivity's lifecycle; the SMS
     * test pauses it and expects later messages to be ignored.
     */
    public static class Host extends BaseActivity {
    }

    /**
     * Records each bind as "position=item", which shows which real item a repeated pager position
     * was mapped to.
     */
    static class Banner extends BannerAdapter {
        final List<String> bound = new ArrayList<>();

        @Override
        protected void bindView(int position, Object item, View view) {
            // For example, binding the second item "b" at list index 1 adds "1=b".
            bound.add(position + "=" + item);
        }
    }

    /**
     * Three fixed blank pages titled 页0 to 页2; the tab test expects the tab bar to copy these
     * titles into its own TextViews.
     */
    static class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "页" + position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the view is its own key.
            return view == object;
        }
    }

    /**
     * Registered with the adapter by class; setupView caches the name view once per inflated row
     * and bindData fills it on every bind, which lets a recycled row keep its holder.
     */
    public static class RowHolder extends com.solvero.appbase.ui.listview.ViewHolder {
        TextView name;

        @Override
        protected void setupView(View view) {
            name = view.findViewById(R.id.text_name);
        }

        @Override
        protected void bindData(Object data) {
            name.setText(((NameValueModel) data).getName());
        }
    }

    /** Answers the SMS-code button: the phone typed, requests made, codes filled in. */
    static class CodeForm implements ValidateCodeViewManager.Interface {
        String phone;
        final List<String> requested = new ArrayList<>();
        /**
         * Kept so the test decides when the code request ends and whether it succeeded, by calling
         * onResult itself.
         */
        ValidateCodeViewManager.HttpRequestListener pending;
        String code;

        @Override
        public String getPhoneNumber() {
            return phone;
        }

        @Override
        public void requestValidateCode(String phoneNumber, ValidateCodeViewManager.HttpRequestListener listener) {
            // An empty list after a click means the button rejected the number before any request
            // was made.
            requested.add(phoneNumber);
            pending = listener;
        }

        @Override
        public void setValidateCode(String code) {
            this.code = code;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.bindXutils();
        TestSupport.clearTodo();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs every task already due on the main looper without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerRepeatsItsItemsThreeTimesAndAdvancesAfterTheInterval() {
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        Banner banner = new Banner();
        banner.addItems(Arrays.asList("a", "b", "c"));
        pager.setAdapter(banner);
        // Three items repeated three times give 9 positions; position 4 falls in the middle copy
        // and maps to item 4 % 3 = 1, "b", hence the "1=b" check.
        pager.setCurrentItem(4, false);
        idle();
        assertEquals(9, banner.getCount());
        assertTrue(banner.bound.contains("1=b"));

        banner.setAutoPlay(true);
        // No move after 2900 ms, but a move after 3100 ms in total, so the autoplay interval lies
        // between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(4, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(5, pager.getCurrentItem());
    }

    @Test
    public void tabClickSelectsItsPageUnlessTheListenerTakesOver() {
        ViewPager pager = new ViewPager(activity);
        // The pager gets a generated id before it is attached to the layout.
        pager.setId(View.generateViewId());
        pager.setAdapter(new Pages());
        TabLayout tabs = new TabLayout(activity, null);
        for (int i = 0; i < 3; i++) {
            // Zero width with weight 1 splits the tab bar evenly among the three tabs.
            tabs.addView(new TextView(activity), new LinearLayout.LayoutParams(0, 100, 1));
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tabs);
        root.addView(pager, new LinearLayout.LayoutParams(-1, 400));
        activity.setContentView(root);
        tabs.setupViewPager(pager);
        idle();
        assertEquals("页2", ((TextView) tabs.getChildAt(2)).getText().toString());

        // A plain tab click selects its page and colours the chosen tab black and the others
        // white.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Color.BLACK, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());

        // A listener that returns true for position 1 takes over that click, so the pager stays on
        // 2; other positions still switch pages.
        tabs.setItemClickedListener(position -> position == 1);
        tabs.getChildAt(1).performClick();
        assertEquals(2, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    /** A GSM SMS-DELIVER PDU carrying text in UCS-2. */
    private static byte[] smsPdu(String text) {
        // The body length is written below as a single byte, so the text must encode to at most
        // 255 bytes; the messages used here stay well under that.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.writeBytes(new byte[]{0x00, 0x04, 0x08, (byte) 0x81, 0x01, 0x69, 0x00, 0x00, 0x00, 0x08});
        pdu.writeBytes(new byte[]{0x52, 0x10, 0x21, 0x21, 0x43, 0x65, 0x00, (byte) body.length});
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    private static void receiveSms(Activity activity, String text) {
        // Sends an SMS_RECEIVED broadcast with a "pdus" array, then idles so the registered
        // receivers run before the test asserts.
        activity.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu(text)}));
        idle();
    }

    @Test
    public void invalidPhoneSendsNoRequestAndAFailedRequestReenablesTheButton() {
        CodeForm form = new CodeForm();
        TextView button = new TextView(activity);
        new ValidateCodeViewManager(activity, form).bindTextView(button);
        // Seven digits are rejected locally: no request is recorded and a toast is shown instead.
        form.phone = "1380000";
        button.performClick();
        assertTrue(form.requested.isEmpty());
        assertEquals("不是有效的手机号码", ShadowToast.getTextOfLatestToast());

        form.phone = "15900000000";
        button.performClick();
        // The button stays disabled while a request is pending; onResult(false) enables it again
        // and restores its label.
        assertFalse(button.isEnabled());
        form.pending.onResult(false);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void sentCodeStartsTheCountdownAndTheSmsFillsTheCodeUntilTheScreenPauses() throws Exception {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        CodeForm form = new CodeForm();
        TextView button = new TextView(controller.get());
        new ValidateCodeViewManager(controller.get(), form).bindTextView(button);
        form.phone = "13800138000";
        button.performClick();
        assertEquals(Arrays.asList("13800138000"), form.requested);
        assertFalse(button.isEnabled());

        // A successful send shows the 60-second label at once and keeps the button disabled while
        // the countdown runs.
        form.pending.onResult(true);
        assertEquals("60秒后重新获取", button.getText().toString());
        // the countdown ticks on a thread sleeping real seconds
        TestSupport.idleUntil(() -> "59秒后重新获取".equals(button.getText().toString()));
        assertFalse(button.isEnabled());

        receiveSms(controller.get(), "【示例出行】您的验证码是 482913，5分钟内有效。");
        // Only the digits are taken out of the message text as the code.
        assertEquals("482913", form.code);
        // Once the screen is paused, the second message must leave the earlier code unchanged.
        controller.pause();
        receiveSms(controller.get(), "【示例出行】您的验证码是 777777，5分钟内有效。");
        assertEquals("482913", form.code);
    }

    @Test
    public void listViewAdapterShowsAModelThroughItsRegisteredHolder() {
        ListView list = new ListView(activity);
        ListViewAdapter adapter = new ListViewAdapter(activity);
        adapter.registerItemType(NameValueModel.class, RowHolder.class, R.layout.page_detail_name_value_layout);
        adapter.getItems().addAll(Arrays.asList(new NameValueModel("一", "1"), new NameValueModel("二", "2")));
        list.setAdapter(adapter);

        // With a null convertView the adapter inflates the registered layout and stores a new
        // holder in the view's tag.
        View first = adapter.getView(0, null, list);
        assertEquals("一", ((TextView) first.findViewById(R.id.text_name)).getText().toString());
        Object holder = first.getTag();
        // Passing the first view back reuses that view and its holder, which are rebound to row 1.
        View reused = adapter.getView(1, first, list);
        assertSame(first, reused);
        assertSame(holder, reused.getTag());
        assertEquals("二", ((TextView) reused.findViewById(R.id.text_name)).getText().toString());
    }

}
