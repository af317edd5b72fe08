/*
 * Checks the wallet screens against seeded members: the balance with a withdrawal-only list, the
 * history's income and spending filter, the identity step before a first cash-out, and the
 * cash-out form's checks. Most tests log in as the default member with 356.50 in the wallet. The
 * cash-out test logs in as a separate member, so its withdrawal leaves the figures the others
 * assert unchanged.
 */
package com.solvero.clcwapp.account;

import static com.solvero.clcwapp.account.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.person_info.wallet.MyWalletActivity;
import com.solvero.clcwapp.person_info.wallet.TakeCashActivity;
import com.solvero.clcwapp.person_info.wallet.WalletDetailListActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 我的钱包: balance and withdrawals, the filtered history, cash-out. */
@RunWith(AppTestRunner.class)
public class WalletTest {
    /** The seed's member with 1000.00 in the wallet and no identity yet; only the cash-out job uses it. */
    private static final String CASH_OUT_PHONE = "13800000007";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /**
     * The wallet's record list, from which the balance and the withdrawal rows are read.
     */
    private static RecyclerView records(Activity wallet) {
        return wallet.findViewById(R.id.rv_show);
    }

    @Test
    public void walletShowsTheBalanceAndOnlyWithdrawals() throws Exception {
        AppTestSupport.login();
        Activity wallet = open(MyWalletActivity.class).get();
        waitRow(records(wallet), "356.50");
        String shown = rows(records(wallet));
        assertTrue(shown, shown.contains("提现申请记录") && shown.contains("-43.50"));
        // The wallet list is expected to show withdrawals only, so 300.00 must be absent while the
        // -43.50 withdrawal shows.
        assertFalse(shown, shown.contains("300.00"));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.btn_take_cash).getVisibility());
    }

    @Test
    public void historyFilterShowsIncomeOrSpending() throws Exception {
        AppTestSupport.login();
        Activity history = open(WalletDetailListActivity.class).get();
        RecyclerView rows = list(history);
        waitRow(rows, "推荐奖励");
        assertTrue(rows(rows).contains("-43.50元 - 提现"));

        tap(history, R.id.tv_right);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_in));
        // The income choice reloads the list; the wait holds until no withdrawal row is left, so
        // the next check sees the new rows.
        until(() -> !rows(rows).contains("提现"));
        assertTrue(rows(rows).contains("+100.00元 - 活动奖励"));

        tap(history, R.id.tv_right);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Reopened, the popup marks the income choice that is now in force, before spending is
        // picked.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.iv_in).getVisibility());
        tap(popup.findViewById(R.id.ll_out));
        until(() -> !rows(rows).contains("活动奖励"));
        assertTrue(rows(rows).contains("招商银行 尾号6789，已到账"));
    }

    @Test
    public void cashOutAsksForTheIdentityFirstThenTakesTheMoneyOut() throws Exception {
        login(CASH_OUT_PHONE, AppTestSupport.PASSWORD);
        ActivityController<Activity> wallet = open(MyWalletActivity.class);
        waitRow(records(wallet.get()), "1000.00");
        // This member has no identity on file, so the cash-out button first leads to the identity
        // form rather than the form for the amount.
        tap(wallet.get(), R.id.btn_take_cash);
        Activity identity = next().get();
        type(identity, R.id.et_name, "赵六");
        type(identity, R.id.et_id_info, "11010519491231002X");
        tap(identity, R.id.tv_right);
        until(identity::isFinishing);

        // Pausing and resuming the wallet stands for returning to it after the identity form
        // closed; the next screen started must then be the cash-out form.
        wallet.pause().resume();
        Activity cash = next().get();
        assertTrue(cash instanceof TakeCashActivity);
        // The hint shows the 1000.00 balance as whole yuan, 1000.
        assertEquals("当前零钱余额1000元", ((TextView) cash.findViewById(R.id.et_money)).getHint().toString());
        type(cash, R.id.et_bank, "中国银行北京王府井支行");
        type(cash, R.id.et_card_num, "6217000010001234567");
        type(cash, R.id.et_money, "150");
        tap(cash, R.id.btn_submit);
        until(cash::isFinishing);
        assertEquals("申请已提交", toast());

        // a reload asked for while another one runs is dropped, so come back once the list is idle
        SwipeRefreshLayout refresh = wallet.get().findViewById(R.id.srl_show);
        until(() -> !refresh.isRefreshing());
        wallet.pause().resume();
        // Worked number: 1000.00 less the 150 withdrawn leaves 850.00, and the withdrawal itself
        // appears as -150.00.
        waitRow(records(wallet.get()), "850.00");
        assertTrue(rows(records(wallet.get())).contains("-150.00"));
    }

    @Test
    public void cashOutFormRules() throws Exception {
        AppTestSupport.login();
        // The balance 356.50 is given as the page's parameter; it is the limit the amount is
        // checked against below.
        Activity cash = open(TakeCashActivity.class, "356.50").get();
        tap(cash, R.id.btn_submit);
        // Empty fields are checked in order, bank first and then card number, each with its own
        // toast.
        assertEquals("请填写开户行", toast());
        type(cash, R.id.et_bank, "招商银行");
        tap(cash, R.id.btn_submit);
        assertEquals("请填写卡号", toast());
        type(cash, R.id.et_card_num, "6225880012346789");
        // more than the balance is cut to its whole yuan
        type(cash, R.id.et_money, "500");
        // 500 exceeds 356.50, so the field is cut to 356 while typing, with a toast naming that
        // limit and no submit needed.
        assertEquals("356", text(cash, R.id.et_money));
        assertEquals("最大提现金额为356元", toast());
        // the server wants at least 100 yuan
        type(cash, R.id.et_money, "99");
        tap(cash, R.id.btn_submit);
        toast("提现金额每次必须≥100元");
        // The form stays open after the refusal so the amount can be corrected.
        assertFalse(cash.isFinishing());
    }
}
