/*
 * Drives the member centre, daily sign-in and the exchange screens with a member registered anew
 * before each test, reading level, points and products from what the screens show. The sign-in
 * test reopens the member centre afterwards to see the points it earned.
 */
package com.solvero.clcwapp.account;

import static com.solvero.clcwapp.account.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.vip_center.ExchangeCenterActivity;
import com.solvero.clcwapp.vip_center.ExchangeDetailActivity;
import com.solvero.clcwapp.vip_center.SignInActivity;
import com.solvero.clcwapp.vip_center.VIPCenterActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** 会员中心, 会员签到 and the exchange pages they open; each test with a newly registered member. */
@RunWith(AppTestRunner.class)
public class VipCenterTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        registerFresh("");
    }

    @Test
    public void vipCenterShowsLevelPointsAndProducts() throws Exception {
        Activity vip = open(VIPCenterActivity.class).get();
        waitShown(vip, "普通会员");
        String shown = rows(list(vip));
        // A new member is expected to show 20 points and the lowest level, with products and their
        // point prices listed below.
        assertTrue(shown, shown.contains("积分 20") && shown.contains("洗车券") && shown.contains("500积分"));
    }

    @Test
    public void signingInOnceEarnsPointsAndSigningAgainIsRefused() throws Exception {
        Activity sign = open(SignInActivity.class).get();
        View header = waitRow(list(sign), "连续0天");
        tap(header.findViewById(R.id.tv_sign));
        until(() -> ShadowDialog.getLatestDialog() != null
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("签到成功，获得5积分"));
        // Signing in turns the header to signed-in with a one-day streak; the second tap below
        // must be refused rather than pay out again.
        header = waitRow(list(sign), "已签到\n连续1天");

        tap(header.findViewById(R.id.tv_sign));
        toast("今天已经签到过了");
        Activity vip = open(VIPCenterActivity.class).get();
        // Worked number: the 20 points a new member has plus the 5 from this sign-in gives 25, so
        // a second payout would show 30.
        waitShown(vip, "积分 25");
    }

    @Test
    public void moreOpensTheExchangeCentreAndAProductOpensItsDetail() throws Exception {
        Activity vip = open(VIPCenterActivity.class).get();
        tap(waitRow(list(vip), "热门兑换").findViewById(R.id.tv_link));
        Activity centre = waitNext().get();
        assertTrue(centre instanceof ExchangeCenterActivity);
        assertTrue(SettingsTest.webPage(centre).contains("50元加油卡"));

        // The member centre is still alive behind the exchange centre, so its product row can be
        // tapped directly to open that product's detail.
        tap(waitRow(list(vip), "洗车券").findViewById(R.id.ll_container1));
        Activity detail = next().get();
        assertTrue(detail instanceof ExchangeDetailActivity);
        assertTrue(SettingsTest.webPage(detail).contains("所需积分：200"));
    }
}
