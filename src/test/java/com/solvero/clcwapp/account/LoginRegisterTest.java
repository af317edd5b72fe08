/*
 * Drives the login, register and password-reset screens from a reset state by typing into their
 * fields and tapping. Register and reset get their SMS code by tapping the get-code button and
 * then reading the code the test server recorded for that phone. Each test judges the outcome by
 * the toast, by whether the screen finished, and by whether UserAccount.loadLoginModel holds the
 * account.
 */
package com.solvero.clcwapp.account;

import static com.solvero.clcwapp.AppTestSupport.DEMO_PHONE;
import static com.solvero.clcwapp.AppTestSupport.PASSWORD;
import static com.solvero.clcwapp.account.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.vip_center.VIPCenterActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/** Log in, register with the SMS code the server issued, reset the password. */
@RunWith(AppTestRunner.class)
public class LoginRegisterTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /**
     * Fills the login form and taps login; callers read the result from the toast or from the
     * screen finishing.
     */
    private static void login(Activity login, String phone, String password) {
        type(login, R.id.et_mobile, phone);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
    }

    @Test
    public void loginGoesOnToThePageThatAskedForIt() throws Exception {
        // Opening the VIP centre while logged out starts LoginActivity instead. After login,
        // next() picks up the VIP centre that was started afterwards.
        Activity login = open(VIPCenterActivity.class).get();
        assertTrue(login instanceof LoginActivity);
        login(login, DEMO_PHONE, PASSWORD);
        until(login::isFinishing);
        assertEquals("登录成功", toast());
        Activity vip = next().get();
        assertTrue(vip instanceof VIPCenterActivity);
        waitShown(vip, "车友小王");
    }

    @Test
    public void wrongPasswordShowsTheServersReasonAndStaysLoggedOut() throws Exception {
        Activity login = open(LoginActivity.class).get();
        // This password is refused, and the toast text comes from the server's reply.
        login(login, DEMO_PHONE, "654321");
        toast("密码错误");
        assertFalse(login.isFinishing());
        // A failed login saves no account.
        assertNull(UserAccount.loadLoginModel());
    }

    @Test
    public void phoneIsCheckedBeforeThePassword() throws Exception {
        Activity login = open(LoginActivity.class).get();
        // With an invalid phone, only the phone error appears even though the password is empty.
        login(login, "12345678901", "");
        assertEquals("不是有效的手机号码", toast());
        // Five characters is below the 6 to 16 range.
        login(login, DEMO_PHONE, "12345");
        assertEquals("请输入6-16位密码", toast());
        // an emoji is no password character
        login(login, DEMO_PHONE, "abc12\uD83D\uDE00");
        assertEquals("不是有效的密码", toast());
    }

    /** Login's 注册 link opens register with the typed phone; a code is requested for it. */
    private static Activity register(ActivityController<Activity> login, String phone) throws Exception {
        // The phone typed on the login screen is carried into the register screen, as the assert
        // below checks.
        type(login.get(), R.id.et_mobile, phone);
        tap(login.get(), R.id.tv_register);
        Activity register = next().get();
        assertEquals(phone, text(register, R.id.et_mobile));
        // Six characters, within the 6 to 16 range the login screen checks.
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_sms, smsCode(register, R.id.tv_gain_sms, phone));
        return register;
    }

    @Test
    public void registerWithTheIssuedCodeLogsTheNewMemberIn() throws Exception {
        ActivityController<Activity> login = open(LoginActivity.class);
        String phone = freshPhone();
        Activity register = register(login, phone);
        tap(register, R.id.tv_ok);
        until(register::isFinishing);
        assertEquals("注册成功", toast());
        // Resuming login shows that it finishes itself once registration has logged a member in.
        login.pause().resume();
        assertTrue(login.get().isFinishing());
        assertEquals(phone, UserAccount.loadLoginModel().getMobile());
    }

    @Test
    public void registerWithAWrongCodeIsRefused() throws Exception {
        Activity register = register(open(LoginActivity.class), freshPhone());
        String code = text(register, R.id.et_sms);
        // Picks a code that cannot match the issued one: 222222 if 111111 was issued, otherwise
        // 111111.
        type(register, R.id.et_sms, code.equals("111111") ? "222222" : "111111");
        tap(register, R.id.tv_ok);
        toast("验证码错误或已过期");
        assertNull(UserAccount.loadLoginModel());
    }

    @Test
    public void registerNeedsTheTermsAccepted() throws Exception {
        Activity register = open(RegisterActivity.class, freshPhone()).get();
        // The terms box starts checked, so this tap unchecks it and the submit is refused.
        tap(register, R.id.cb_agree);
        tap(register, R.id.tv_ok);
        assertEquals("请阅读并接受服务条款和隐私政策", toast());
    }

    @Test
    public void resetPasswordWithTheSmsCodeLogsInWithTheNewPassword() throws Exception {
        // An empty inviter registers with no inviting agent, and the new member is left logged in.
        String phone = registerFresh("");
        UserAccount.hasLoginModel();
        ActivityController<Activity> login = open(LoginActivity.class);
        type(login.get(), R.id.et_mobile, phone);
        tap(login.get(), R.id.tv_find_password);
        Activity reset = next().get();
        // The phone typed on login is carried into the reset screen.
        assertEquals(phone, text(reset, R.id.et_mobile));
        type(reset, R.id.et_sms, smsCode(reset, R.id.tv_gain_sms, phone));
        type(reset, R.id.et_password, "newpass1");
        tap(reset, R.id.tv_ok);
        until(reset::isFinishing);
        assertEquals("密码设置成功", toast());
        // Login finishes itself after a successful reset.
        login.pause().resume();
        assertTrue(login.get().isFinishing());

        UserAccount.hasLoginModel();
        Activity again = open(LoginActivity.class).get();
        // The registration password is now refused; only the new one logs in.
        login(again, phone, PASSWORD);
        toast("密码错误");
        login(again, phone, "newpass1");
        until(again::isFinishing);
    }
}
