/*
 * Lists wallet records in pages, filtered by a choice made in a popup under the title bar's right
 * button. condition holds the filter and is sent with every page request. Picking a row in the
 * popup dismisses it, sets condition, updates the checkmark icons and asks the page refresh
 * manager to reload. The popup, its icons and the button's screen position are built on the first
 * open and then reused, so the icon fields stay null until then.
 */
package com.solvero.clcwapp.person_info.wallet;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solvero.appbase.ui.base.BaseListActivity;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.InnerCutLineModel;
import com.solvero.appbase.ui.detail_page.viewholder.GroupSplitViewHolder;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.http.DataList;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.person_info.adapter.WalletStateHolder;

import java.util.Set;

@JsPage(viewTitle = "钱包明细", requireLogin = true)
public class WalletDetailListActivity extends BaseListActivity implements View.OnClickListener {

    // 0: all, 1: in, 2: out
    private int condition = 0;
    private PopupWindow popupWindow;
    private View popupView;
    private ImageView allIcon, inIcon, outIcon;
    /**
     * Screen position of the filter button, measured once when the popup is first built and reused
     * for every later placement.
     */
    private int[] location;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("钱包明细");
        initViews();
    }

    private void initViews() {
        getTitleRightTextButton().setVisibility(View.VISIBLE);
        getTitleRightTextButton().setText("筛选");
        getTitleRightTextButton().setOnClickListener(filterListener);
    }

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        // condition is read when the request is built, so a refresh after a filter change fetches
        // the new category.
        HttpClient.post(ApiRequests.getWalletHistory(condition, page), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                DataList dataList = result.parseDataList(WalletRecord.class);
                // A response with no parsable list finishes the page without items, the same as a
                // network failure below.
                if (dataList == null) {
                    callback.onPageChanged(page);
                    return;
                }
                // Records go to the list as they are, with no header rows or separators added
                // here.
                callback.onPageLoaded(page, dataList.getMaxPage(), dataList.getList());
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                super.onFailure(errorType, result);
                callback.onPageChanged(page);
            }
        });
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mappings) {
        mappings.add(new ViewHolderMapItem(
                WalletRecord.class, WalletStateHolder.class,
                R.layout.page_detail_wallet_detail));
        mappings.add(new ViewHolderMapItem(InnerCutLineModel.class, GroupSplitViewHolder.class, 0));
        return mappings;
    }

    private View.OnClickListener filterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFilterPopup();
        }
    };

    /**
     * Tapping the shaded area below the options closes the popup without changing the filter.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    private void showFilterPopup() {
        // Building the popup once keeps its views and icon fields stable across opens; location is
        // also filled here, so it is set before showAtLocation reads it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupView = LayoutInflater.from(this).inflate(
                    R.layout.popup_wallet_condition, null);
            popupView.findViewById(R.id.ll_all).setOnClickListener(this);
            popupView.findViewById(R.id.ll_in).setOnClickListener(this);
            popupView.findViewById(R.id.ll_out).setOnClickListener(this);
            popupView.findViewById(R.id.v_shadow).setOnClickListener(dismissListener);
            allIcon = (ImageView) popupView.findViewById(R.id.iv_all);
            inIcon = (ImageView) popupView.findViewById(R.id.iv_in);
            outIcon = (ImageView) popupView.findViewById(R.id.iv_out);
            popupWindow.setContentView(popupView);
            popupWindow.setWidth(DimenUtils.getScreenWidth());
            location = new int[2];
            getTitleRightTextButton().getLocationOnScreen(location);
            // Height fills the screen below the filter button. Example: a 1920-pixel screen, with
            // the button at y 60 and 96 pixels high, gives a 1764-pixel popup.
            popupWindow.setHeight(DimenUtils.getScreenHeight()
                    - getTitleRightTextButton().getMeasuredHeight()
                    - location[1]);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.VerticalPopStyle);
            // A fully transparent background drawable, so only the inflated layout's own colors
            // show.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        // NO_GRAVITY makes the offsets absolute screen coordinates; the y offset puts the popup's
        // top right under the filter button.
        popupWindow.showAtLocation(getTitleRightImgButton(),
                Gravity.NO_GRAVITY, 0, location[1] + getTitleRightTextButton().getMeasuredHeight());
        // Re-syncing on every open makes the icons match condition even after it changed while the
        // popup was closed.
        updateFilterIcons();
    }

    @Override
    public void onClick(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // A view id outside these cases leaves condition as it was, but the list still refreshes.
        switch (v.getId()) {
            case R.id.ll_all:
                condition = 0;
                break;
            case R.id.ll_in:
                condition = 1;
                break;
            case R.id.ll_out:
                condition = 2;
                break;
            default:
                break;
        }
        updateFilterIcons();
        getPageRefreshManager().refresh();
    }

    /**
     * Exactly one of the three icons is visible for values 0, 1 and 2; other values change
     * nothing. The icons only exist after showFilterPopup has built the popup.
     */
    private void updateFilterIcons() {
        switch (condition) {
            case 0:
                allIcon.setVisibility(View.VISIBLE);
                inIcon.setVisibility(View.GONE);
                outIcon.setVisibility(View.GONE);
                break;
            case 1:
                allIcon.setVisibility(View.GONE);
                inIcon.setVisibility(View.VISIBLE);
                outIcon.setVisibility(View.GONE);
                break;
            case 2:
                allIcon.setVisibility(View.GONE);
                inIcon.setVisibility(View.GONE);
                outIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
