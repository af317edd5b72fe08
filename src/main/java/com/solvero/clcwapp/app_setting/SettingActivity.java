/*
 * Builds the settings screen as a list of row models. filterItems registers holders for the two
 * custom row types, and onBindViewHolder tags each setting row with its action key and current
 * value. One shared click listener reads those tags back to check for an upgrade, clear the cache
 * or open the about page. The cache size shown is computed when the data loads.
 */
package com.solvero.clcwapp.app_setting;

import android.os.Bundle;
import android.view.View;

import com.solvero.appbase.ui.base.DetailPageActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.CutLineModel;
import com.solvero.appbase.ui.detail_page.model.GroupSplitModel;
import com.solvero.appbase.ui.detail_page.model.InnerCutLineModel;
import com.solvero.appbase.util.http.OnLoadDataCallback;
import com.solvero.appbase.util.storage.DataCleanManager;
import com.solvero.appbase.util.system.SystemUtil;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.CacheDb;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_setting.item.LogoutViewHolder;
import com.solvero.clcwapp.app_setting.item.SettingItemViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@JsPage(viewTitle = "设置")
public class SettingActivity extends DetailPageActivity {

    /**
     * Each key is passed as a SettingItem's hint and then read back from R.id.tag by the click
     * listener, so the same constant must be used in both places.
     */
    private static final String upgradeTag = "tag_upgrade";
    private static final String clearMemTag = "tag_clear_mem";
    private static final String aboutTag = "tag_about_me";

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A String switch throws NullPointerException on a null tag, so every view given this
            // listener needs a non-null R.id.tag.
            switch ((String) v.getTag(R.id.tag)) {
                case upgradeTag:
                    // Passing true shows the dialog even if the user recently ignored the same
                    // version.
                    UpgradeDialog.checkUpgrade(thisActivity(), true);
                    break;
                case clearMemTag:
                    String cacheSize = (String) v.getTag(R.id.value);
                    // The value is the size string set at bind time; "0M" means there is nothing
                    // to clear, so neither the clear nor the toast runs.
                    if (!"0M".equals(cacheSize)) {
                        DataCleanManager.clearAllCache(new CacheDb());
                        Toast.show("清除" + cacheSize);
                        // Refreshes the page after clearing so the cache row is not left with the
                        // old size.
                        refresh();
                    }
                    break;
                case aboutTag:
                    JsPageRouter.startJsActivity(thisActivity(), AboutUsActivity.class);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("设置");
    }

    @Override
    protected boolean pullRefreshAble() {
        return false;
    }

    @Override
    protected boolean isResumeRefresh() {
        return true;
    }

    /**
     * Extends the set passed in with mappings from each custom model class to its holder class and
     * layout, then returns it.
     */
    @Override
    public Set<ViewHolderMapItem> filterItems(Set<ViewHolderMapItem> items) {
        items.add(new ViewHolderMapItem(SettingItemViewHolder.SettingItem.class, SettingItemViewHolder.class, R.layout.page_detail_setting_item_layout));
        items.add(new ViewHolderMapItem(LogoutViewHolder.LogoutItem.class, LogoutViewHolder.class, R.layout.page_detail_logout_layout));
        return items;
    }

    @Override
    public void loadData(OnLoadDataCallback callback) {
        // Screen order: three setting rows split by inner cut lines, then a cut line, group gap
        // and cut line, then the logout row and a closing cut line.
        List<Object> items = new ArrayList<>();
        // The version name gets a "v" prefix, so "1.4.2" shows as "v1.4.2".
        items.add(new SettingItemViewHolder.SettingItem(upgradeTag, "检查更新", String.format("v%s",
                SystemUtil.getVersionName())));
        items.add(new InnerCutLineModel());
        // The size is read once here and stays fixed until the data is loaded again.
        items.add(new SettingItemViewHolder.SettingItem(clearMemTag, "清除缓存", DataCleanManager.getTotalCacheSize(new CacheDb())));
        items.add(new InnerCutLineModel());
        // The about row has no value, so its R.id.value tag is null; its click case does not read
        // it.
        items.add(new SettingItemViewHolder.SettingItem(aboutTag, "关于我们", null));
        items.add(new CutLineModel());
        items.add(new GroupSplitModel());
        items.add(new CutLineModel());

        items.add(new LogoutViewHolder.LogoutItem("退出登录"));
        items.add(new CutLineModel());

        // The finished list is handed back before loadData returns.
        callback.onData(items);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, Object data) {
        // Only setting rows get tags and the shared listener; the logout row and dividers fall
        // through to the base binding.
        if (holder instanceof SettingItemViewHolder && data instanceof SettingItemViewHolder.SettingItem) {
            SettingItemViewHolder itemViewHolder = (SettingItemViewHolder) holder;
            SettingItemViewHolder.SettingItem item = (SettingItemViewHolder.SettingItem) data;
            itemViewHolder.itemView.setTag(R.id.tag, item.getHint());
            itemViewHolder.itemView.setTag(R.id.value, item.getValue());
            itemViewHolder.itemView.setOnClickListener(clickListener);
        } else {
            super.onBindViewHolder(holder, position, data);
        }
    }
}
