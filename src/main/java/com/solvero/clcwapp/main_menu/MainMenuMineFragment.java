/*
 * Builds the personal tab as a list of profile, menu and shortcut rows, and picks its content by
 * login state. With no saved login model, loadData emits a fixed guest list at once. Otherwise it
 * posts the user-index request, guarded by the loading flag, and builds the list from the response
 * plus the expert and inviter flags of the saved account. Pull-to-refresh and its indicator are
 * switched off, so the page reloads through refresh() when it becomes visible to the user or
 * resumes while visible. filterItems maps each row model to its holder and layout, and
 * onUnreadChanged swaps the message icon set up in onViewCreated.
 */
package com.solvero.clcwapp.main_menu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solvero.appbase.ui.base.DetailPageFragment;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.CutLineModel;
import com.solvero.appbase.ui.detail_page.model.GroupSplitModel;
import com.solvero.appbase.ui.detail_page.model.InnerCutLineModel;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.agent.MyCardActivity;
import com.solvero.clcwapp.agent.agenter.AgentListActivity;
import com.solvero.clcwapp.agent.customer.CustomerListActivity;
import com.solvero.clcwapp.agent.inviter.MyInviteActivity;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.bbs.BullAListActivity;
import com.solvero.clcwapp.bbs.MyAListActivity;
import com.solvero.clcwapp.bbs.MyQListActivity;
import com.solvero.clcwapp.business_unit.sell_car.MySellCarActivity;
import com.solvero.clcwapp.business_unit.swap_car.SwapCarListActivity;
import com.solvero.clcwapp.main_menu.user.ButtonHolder;
import com.solvero.clcwapp.main_menu.user.MenuActionsHolder;
import com.solvero.clcwapp.main_menu.user.ShortcutHolder;
import com.solvero.clcwapp.main_menu.user.UserInfo;
import com.solvero.clcwapp.main_menu.user.UserInfoViewHolder;
import com.solvero.clcwapp.message.OnUnreadListener;
import com.solvero.clcwapp.person_info.lottery.LotteryListActivity;
import com.solvero.clcwapp.person_info.love_car.MyLoveCarActivity;
import com.solvero.clcwapp.person_info.wallet.MyWalletActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class MainMenuMineFragment extends DetailPageFragment implements OnUnreadListener {
    // Set while a logged-in request is in flight so a second one is not started
    private boolean loading = false;
    /**
     * Set in onViewCreated and null before it; onUnreadChanged checks for that.
     */
    private ImageView messageIcon;

    /**
     * The title goes into the arguments bundle under argument_title; nothing in this class reads
     * it back.
     */
    public static MainMenuMineFragment newInstance(String title) {
        MainMenuMineFragment fragment = new MainMenuMineFragment();
        Bundle args = new Bundle();
        args.putString("argument_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up after super.onViewCreated, so the view hierarchy from getLayoutId already
        // exists and must contain iv_message.
        messageIcon = (ImageView) findViewById(R.id.iv_message);
        messageIcon.setImageResource(R.mipmap.message_icon);
        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPageRouter.openJsPath(getActivity(), "Message/MsgList.js", null);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_content;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming reloads only when this tab is the one the user sees, so hidden tabs stay as
        // they are.
        if (userVisible) {
            refresh();
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Can run in addition to the onResume reload. In the logged-in branch the loading flag
        // stops the second request, and the guest branch builds its list synchronously.
        refresh();
    }

    @Override
    protected boolean isRefreshEnabled() {
        // With pulling switched off, the visibility hooks above are the only triggers for a reload
        // in this class.
        return false;
    }

    @Override
    protected boolean isShowRefreshIndicator() {
        return false;
    }

    @Override
    public void loadData(final OnLoadDataCallback callback) {
        // A null login model means guest. The list comes from constants only, with a default
        // UserInfo, and leaves out the expert-only and inviter-only shortcuts.
        if (UserAccount.loadLoginModel() == null) {
            List<Object> items = new ArrayList<>();
            items.add(new UserInfo());
            items.add(new CutLineModel());
            items.add(new MenuActionsHolder.EmptyHolder());
            items.add(new CutLineModel());
            items.add(new GroupSplitModel());
            items.add(new CutLineModel());
            // Each shortcut carries its label, an icon resource and an Activity class.
            items.add(new ShortcutHolder.ShortcutItem("卖车", R.mipmap.icon_sell_car, MySellCarActivity.class));
            // Within a group, rows are separated by inner lines; the last row gets a full line
            // followed by a group split.
            items.add(new InnerCutLineModel());
            items.add(new ShortcutHolder.ShortcutItem("换车", R.mipmap.icon_swap_car, SwapCarListActivity.class));
            items.add(new InnerCutLineModel());
            items.add(new ShortcutHolder.ShortcutItem("我的爱车", R.mipmap.icon_my_love_car, MyLoveCarActivity.class));
            items.add(new CutLineModel());
            items.add(new GroupSplitModel());
            items.add(new CutLineModel());
            items.add(new ShortcutHolder.ShortcutItem("我的提问", R.mipmap.icon_my_question, MyQListActivity.class));
            items.add(new InnerCutLineModel());
            items.add(new ShortcutHolder.ShortcutItem("我的回答", R.mipmap.icon_my_answer, MyAListActivity.class));
            items.add(new CutLineModel());
            items.add(new GroupSplitModel());
            items.add(new CutLineModel());
            items.add(new ShortcutHolder.ShortcutItem("我的名片", R.mipmap.icon_my_card, MyCardActivity.class));
            items.add(new InnerCutLineModel());
            items.add(new ShortcutHolder.ShortcutItem("我的经纪人", R.mipmap.icon_my_agent, AgentListActivity.class));
            items.add(new InnerCutLineModel());
            items.add(new ShortcutHolder.ShortcutItem("我的客户", R.mipmap.icon_my_customer, CustomerListActivity.class));
            items.add(new CutLineModel());
            items.add(new GroupSplitModel());
            items.add(new CutLineModel());
            items.add(new ShortcutHolder.ShortcutItem("我的钱包", R.mipmap.icon_wallet, MyWalletActivity.class));
            items.add(new InnerCutLineModel());
            items.add(new ShortcutHolder.ShortcutItem("我的抽奖", R.mipmap.icon_my_lottery, LotteryListActivity.class));
            items.add(new CutLineModel());
            items.add(new GroupSplitModel());
            callback.onData(items);
        } else if (!loading) {
            // Set before posting and cleared in both onSuccess and onFailure, so exactly one
            // request is in flight at a time.
            loading = true;
            HttpClient.post(ApiRequests.getUserIndex(), new HttpErrorListener(getActivity()) {
                @Override
                public void onSuccess(HttpResult result) {
                    loading = false;
                    // The account is read again when the response arrives, so the flags reflect
                    // the state at that moment, not at request time.
                    UserAccount loginModel = UserAccount.loadLoginModel();
                    JSONObject data = result.getJsonObject();
                    List<Object> items = new ArrayList<>();
                    // optJSONObject yields null when user_info is missing or not an object, and
                    // that null is passed to fromJson.
                    items.add(UserInfo.fromJson(data.optJSONObject("user_info")));
                    items.add(new CutLineModel());
                    items.add(new MenuActionsHolder.EmptyHolder());
                    items.add(new CutLineModel());
                    items.add(new GroupSplitModel());
                    items.add(new CutLineModel());
                    items.add(new ShortcutHolder.ShortcutItem("卖车", R.mipmap.icon_sell_car, MySellCarActivity.class));
                    items.add(new InnerCutLineModel());
                    items.add(new ShortcutHolder.ShortcutItem("换车", R.mipmap.icon_swap_car, SwapCarListActivity.class));
                    items.add(new InnerCutLineModel());
                    items.add(new ShortcutHolder.ShortcutItem("我的爱车", R.mipmap.icon_my_love_car, MyLoveCarActivity.class));
                    items.add(new CutLineModel());
                    items.add(new GroupSplitModel());
                    items.add(new CutLineModel());
                    // Experts get one extra shortcut and inner line at the top of the question
                    // group, before the user's own questions.
                    if (loginModel != null && loginModel.isExpert()) {
                        items.add(new ShortcutHolder.ShortcutItem("待我回答", R.mipmap.icon_bull_answer, BullAListActivity.class));
                        items.add(new InnerCutLineModel());
                    }
                    items.add(new ShortcutHolder.ShortcutItem("我的提问", R.mipmap.icon_my_question, MyQListActivity.class));
                    items.add(new InnerCutLineModel());
                    items.add(new ShortcutHolder.ShortcutItem("我的回答", R.mipmap.icon_my_answer, MyAListActivity.class));
                    items.add(new CutLineModel());
                    items.add(new GroupSplitModel());
                    items.add(new CutLineModel());
                    items.add(new ShortcutHolder.ShortcutItem("我的名片", R.mipmap.icon_my_card, MyCardActivity.class));
                    items.add(new InnerCutLineModel());
                    // When the account has an invite aid, an inviter row sits between the card row
                    // and the agent row.
                    if (loginModel != null && loginModel.hasInviteAid()) {
                        items.add(new ShortcutHolder.ShortcutItem("我的邀请人", R.mipmap.icon_my_inviter, MyInviteActivity.class));
                        items.add(new InnerCutLineModel());
                    }
                    items.add(new ShortcutHolder.ShortcutItem("我的经纪人", R.mipmap.icon_my_agent, AgentListActivity.class));
                    items.add(new InnerCutLineModel());
                    items.add(new ShortcutHolder.ShortcutItem("我的客户", R.mipmap.icon_my_customer, CustomerListActivity.class));
                    items.add(new CutLineModel());
                    items.add(new GroupSplitModel());
                    items.add(new CutLineModel());
                    items.add(new ShortcutHolder.ShortcutItem("我的钱包", R.mipmap.icon_wallet, MyWalletActivity.class));
                    items.add(new InnerCutLineModel());
                    items.add(new ShortcutHolder.ShortcutItem("我的抽奖", R.mipmap.icon_my_lottery, LotteryListActivity.class));
                    items.add(new CutLineModel());
                    items.add(new GroupSplitModel());

                    callback.onData(items);
                }

                @Override
                public void onFailure(ErrorType type, HttpResult result) {
                    super.onFailure(type, result);
                    // Cleared before onStart so that the next refresh can start a new request.
                    loading = false;
                    callback.onStart();
                }
            });
        }
    }

    @Override
    public Set<ViewHolderMapItem> filterItems(Set<ViewHolderMapItem> baseItems) {
        // Each entry pairs a model class used in loadData with the holder class and layout that
        // render it.
        baseItems.add(new ViewHolderMapItem(
                UserInfo.class,
                UserInfoViewHolder.class,
                R.layout.page_detail_person_info_layout));
        baseItems.add(new ViewHolderMapItem(
                MenuActionsHolder.EmptyHolder.class,
                MenuActionsHolder.class,
                R.layout.page_detail_my_menu_layout));
        baseItems.add(new ViewHolderMapItem(
                ShortcutHolder.ShortcutItem.class,
                ShortcutHolder.class,
                R.layout.page_detail_my_function_layout));
        baseItems.add(new ViewHolderMapItem(
                ButtonHolder.ButtonItem.class,
                ButtonHolder.class,
                R.layout.page_detail_exit_button_layout));
        return baseItems;
    }

    @Override
    public void onUnreadChanged(boolean hasUnreadMessage) {
        // Calls that arrive before onViewCreated are ignored and not replayed.
        if (messageIcon != null) {
            if (hasUnreadMessage) {
                messageIcon.setImageResource(R.mipmap.message_icon_tip);
            } else {
                messageIcon.setImageResource(R.mipmap.message_icon);
            }
        }
    }
}
