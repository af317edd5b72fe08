/*
 * Registers a fresh member invited by the agent's phone, then drives the agent-side screens: the
 * agent list, agent detail and remark, the remark input limits, the inviter page, adding
 * customers, and the business card web page. Tests move between screens by tapping and then
 * calling next(), which builds whichever activity the app started. An earlier screen's controller
 * is kept where it must reload later: pause().resume() on it shows what a finished child screen
 * saved.
 */
package com.solvero.clcwapp.account;

import static com.solvero.clcwapp.account.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.agent.MyCardActivity;
import com.solvero.clcwapp.agent.SetRemarkActivity;
import com.solvero.clcwapp.agent.agenter.AgentDetailActivity;
import com.solvero.clcwapp.agent.agenter.AgentListActivity;
import com.solvero.clcwapp.agent.customer.AddCustomerActivity;
import com.solvero.clcwapp.agent.customer.CustomerDetailActivity;
import com.solvero.clcwapp.agent.customer.CustomerListActivity;
import com.solvero.clcwapp.agent.inviter.MyInviteActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;


/** A member invited by the seed's agent 经纪人陈 (13800000005): agents, remarks, inviter, customers, business card. */
@RunWith(AppTestRunner.class)
public class AgentTest {
    /**
     * The inviting agent's phone: it is passed at registration and expected on the agent list,
     * agent detail and inviter pages.
     */
    private static final String AGENT_PHONE = "13800000005";
    /**
     * The fresh member's own phone, needed where a test refers to the member itself (adding self
     * as a customer, the business card).
     */
    private String phone;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // registerFresh also logs the new member in, so every screen opened afterwards runs as
        // this invited member.
        phone = registerFresh(AGENT_PHONE);
    }

    @Test
    public void remarkSetOnTheAgentsPageShowsThereAndInTheList() throws Exception {
        // The controller is kept, not just the activity, so the list can be resumed at the end and
        // reload the remark.
        ActivityController<Activity> agents = open(AgentListActivity.class);
        tap(waitRow(list(agents.get()), "经纪人陈"));
        ActivityController<Activity> detail = next();
        assertTrue(detail.get() instanceof AgentDetailActivity);
        waitShown(detail.get(), AGENT_PHONE);
        // Opened from the agent list, the detail offers SMS; the inviter page hides this same
        // view.
        assertEquals(View.VISIBLE, detail.get().findViewById(R.id.tv_send_sms).getVisibility());

        tap(detail.get(), R.id.rl_remark_container);
        Activity remark = next().get();
        // A leading space and a trailing newline are typed; the assert below expects the field to
        // keep neither.
        type(remark, R.id.et_remark, " 陈哥\n");
        assertEquals("陈哥", text(remark, R.id.et_remark));
        tap(remark, R.id.tv_right);
        // Saving finishes the remark screen only after the server answers, so the success toast
        // can be read once this wait ends.
        until(remark::isFinishing);
        assertEquals("设置成功", toast());
        // Resuming the detail screen makes it show the new remark as both title and name.
        detail.pause().resume();
        assertEquals("陈哥", text(detail.get(), R.id.tv_title));
        assertEquals("陈哥", text(detail.get(), R.id.tv_name));
        agents.pause().resume();
        waitRow(list(agents.get()), "陈哥");
    }

    @Test
    public void remarkRules() throws Exception {
        // Opened directly through the router with these parameters rather than from an agent
        // detail page; an empty save is refused before any request.
        Activity remark = open(SetRemarkActivity.class, 1, "10005", "").get();
        tap(remark, R.id.tv_right);
        assertEquals("请填写备注内容", toast());
        // a space typed after a word stays, so a second word can follow
        type(remark, R.id.et_remark, "Mr ");
        assertEquals("Mr ", text(remark, R.id.et_remark));
        // wide characters count twice against the budget of 20
        type(remark, R.id.et_remark, "一二三四五六七八九十十一");
        assertEquals("一二三四五六七八九十", text(remark, R.id.et_remark));
        assertEquals("抱歉，无法继续输入，已超过限定字符数。", toast());
    }

    @Test
    public void myInviterShowsTheInvitingAgentWithoutSms() throws Exception {
        Activity inviter = open(MyInviteActivity.class).get();
        waitShown(inviter, AGENT_PHONE);
        assertEquals(View.GONE, inviter.findViewById(R.id.tv_send_sms).getVisibility());
        assertEquals(View.GONE, inviter.findViewById(R.id.tv_status).getVisibility());
    }

    @Test
    public void addedCustomerIsListedAndOpensItsDetail() throws Exception {
        ActivityController<Activity> customers = open(CustomerListActivity.class);
        // The list's right-hand icon opens the add-customer screen.
        tap(customers.get(), R.id.iv_right);
        Activity add = next().get();
        // A number from freshPhone, so the customer matches no account and is expected to show as
        // 未注册.
        String customerPhone = freshPhone();
        type(add, R.id.et_name, "王先生");
        type(add, R.id.et_phone, customerPhone);
        tap(add, R.id.tv_right);
        until(add::isFinishing);
        assertEquals("添加成功", toast());
        // Resuming the list reloads it with the new customer.
        customers.pause().resume();
        View row = waitRow(list(customers.get()), "王先生");
        assertTrue(shown(row).contains("未注册"));

        tap(row);
        Activity detail = next().get();
        assertTrue(detail instanceof CustomerDetailActivity);
        waitShown(detail, customerPhone);
        assertEquals("未注册", text(detail, R.id.tv_status));
    }

    @Test
    public void customerThatIsMeOrAlreadyListedIsRefused() throws Exception {
        Activity add = open(AddCustomerActivity.class).get();
        type(add, R.id.et_name, "我自己");
        // The member's own phone, which the screen refuses with its own toast.
        type(add, R.id.et_phone, phone);
        tap(add, R.id.tv_right);
        toast("不能添加自己为客户");
        // Same screen with only the phone changed; the name typed above is kept and this add
        // succeeds.
        type(add, R.id.et_phone, AppTestSupport.DEMO_PHONE);
        tap(add, R.id.tv_right);
        until(add::isFinishing);

        // A new add screen is needed because the first one finished; the same phone now hits the
        // duplicate check.
        Activity again = open(AddCustomerActivity.class).get();
        type(again, R.id.et_name, "小王");
        type(again, R.id.et_phone, AppTestSupport.DEMO_PHONE);
        tap(again, R.id.tv_right);
        toast("该客户已存在");
        assertFalse(again.isFinishing());
    }

    @Test
    public void businessCardShowsMyName() throws Exception {
        Activity card = open(MyCardActivity.class).get();
        String page = SettingsTest.webPage(card);
        // The card page must show the phone both masked and in full; an 11-digit phone such as
        // 13712345678 masks to 137****5678, keeping the first three digits and the last four.
        assertTrue(page, page.contains(phone.substring(0, 3) + "****" + phone.substring(7)) && page.contains(phone));
    }
}
