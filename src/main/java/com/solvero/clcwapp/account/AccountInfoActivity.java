/*
 * Builds a profile page from the locally saved login account: an avatar row, rows for nickname,
 * mobile and identity, and a footer note, with cut lines and a group split between them.
 * filterItems maps the three app-specific item types to their holders and layouts.
 * onBindViewHolder attaches a click action to each row based on the row's name. The avatar row
 * opens ChangeAvatarManager's choice dialog, and the chosen image comes back through onImageSaved.
 * That method uploads the image, stores the returned address in the saved account and refreshes
 * the page. Pull-to-refresh is off, and the page reloads on every resume.
 */
package com.solvero.clcwapp.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.solvero.appbase.ui.base.DetailPageActivity;
import com.solvero.appbase.ui.common.ChangeAvatarManager;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.CutLineModel;
import com.solvero.appbase.ui.detail_page.model.GroupSplitModel;
import com.solvero.appbase.ui.detail_page.model.InnerCutLineModel;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.account.holder.AvatarNameHolder;
import com.solvero.clcwapp.account.holder.NameValueHolder;
import com.solvero.clcwapp.account.holder.TextHolder;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 我的资料：头像、昵称、手机号、身份信息
 */
@JsPage(viewTitle = "我的资料", requireLogin = true)
public class AccountInfoActivity extends DetailPageActivity implements ChangeAvatarManager.PageHolder {

    private static final String NAME_AVATAR = "头像";
    private static final String NAME_NICK_NAME = "昵称";
    private static final String NAME_MOBILE = "手机号";
    private static final String NAME_ID_CARD = "身份信息";

    /**
     * The manager is given this page as its PageHolder, which is how a cropped image reaches
     * onImageSaved.
     */
    private ChangeAvatarManager changeAvatarManager = new ChangeAvatarManager(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("我的资料");
    }

    @Override
    protected boolean pullRefreshAble() {
        return false;
    }

    @Override
    protected boolean isResumeRefresh() {
        // 从编辑页面返回时显示新的资料
        return true;
    }

    @Override
    public Set<ViewHolderMapItem> filterItems(Set<ViewHolderMapItem> items) {
        // loadData emits these three item classes, so they are added here before the base class
        // adds its own mappings.
        items.add(new ViewHolderMapItem(AvatarNameHolder.NameAvatarItem.class, AvatarNameHolder.class, R.layout.page_detail_account_avatar_layout));
        items.add(new ViewHolderMapItem(NameValueHolder.NameValueItem.class, NameValueHolder.class, R.layout.page_detail_account_name_value_layout));
        items.add(new ViewHolderMapItem(TextHolder.TextItem.class, TextHolder.class, R.layout.page_detail_account_text_layout));
        return super.filterItems(items);
    }

    @Override
    public void loadData(OnLoadDataCallback callback) {
        // 资料来自本地保存的登录账户
        UserAccount userAccount = UserAccount.loadLoginModel();
        // With no saved login account, the load is reported as failed and no rows are built.
        if (userAccount == null) {
            callback.onFailed();
            return;
        }
        List<Object> items = new ArrayList<>();
        items.add(new AvatarNameHolder.NameAvatarItem(NAME_AVATAR, userAccount.getAvatar()));
        items.add(new CutLineModel());
        items.add(new GroupSplitModel());
        items.add(new CutLineModel());
        items.add(new NameValueHolder.NameValueItem(NAME_NICK_NAME, userAccount.getNickName()));
        items.add(new InnerCutLineModel());
        items.add(new NameValueHolder.NameValueItem(NAME_MOBILE, userAccount.getMobile()));
        items.add(new InnerCutLineModel());
        // For example, an account with an empty ID card number shows 未填写. An account with an ID
        // card number shows its real name, not the number.
        items.add(new NameValueHolder.NameValueItem(NAME_ID_CARD,
                TextUtils.isEmpty(userAccount.getIdCard()) ? "未填写" : userAccount.getRealName()));
        items.add(new CutLineModel());
        items.add(new TextHolder.TextItem("身份信息提交后不能修改"));
        callback.onData(items);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, Object item) {
        if (holder instanceof AvatarNameHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 拍照或从相册选择，裁剪后回调onImageSaved
                    changeAvatarManager.showChoiceDialog(thisActivity());
                }
            });
        } else if (holder instanceof NameValueHolder) {
            final NameValueHolder nameValueHolder = (NameValueHolder) holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows are told apart by their display name, which is the same NAME_ constant
                    // passed to NameValueItem in loadData. A name matching no case leaves the tap
                    // doing nothing. The mobile row opens a bottom popup over the window's decor
                    // view instead of a new page.
                    switch (nameValueHolder.getName()) {
                        case NAME_NICK_NAME:
                            JsPageRouter.startJsActivity(thisActivity(), EditNickNameActivity.class);
                            break;
                        case NAME_MOBILE:
                            new ChangeMobileMethodPopup(thisActivity())
                                    .showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                            break;
                        case NAME_ID_CARD:
                            JsPageRouter.startJsActivity(thisActivity(), EditIDCardActivity.class);
                            break;
                    }
                }
            });
        } else {
            // Cut lines, the group split and the footer text fall back to the base binding.
            super.onBindViewHolder(holder, position, item);
        }
    }

    /**
     * 上传裁剪好的头像，成功后保存新头像地址
     */
    @Override
    public void onImageSaved(File file) {
        // The loading dialog is shown before the upload starts and is dismissed in onSuccess.
        getLoadingDialogManager().show();
        HttpClient.post(ApiRequests.submitAvatar(file), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                getLoadingDialogManager().dismiss();
                // The account is loaded again from storage, and the string in the result is saved
                // as the new avatar. This happens before refresh(), so the reload in loadData
                // reads the updated avatar. If no account is saved, the toast and refresh still
                // happen.
                UserAccount userAccount = UserAccount.loadLoginModel();
                if (userAccount != null) {
                    userAccount.setAvatar(result.getString());
                    userAccount.saveLoginModel();
                }
                Toast.show("头像设置成功");
                refresh();
            }
        });
    }
}
