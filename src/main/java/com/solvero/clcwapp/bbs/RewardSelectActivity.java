/*
 * Shows a single-choice list and returns the picked option to the caller. onCreate reads
 * EXTRA_NAME into selectedName before super.onCreate and titles the page from the params. loadData
 * builds the options from the local "scoresGroup_config" JSON, checks the one whose name equals
 * selectedName, and interleaves dividers. Every bound OptionViewHolder gets the shared
 * itemListener. Picking an item stores RESULT_OK with a map of RESULT_ID and RESULT_NAME and
 * closes the page, and NewQuestionActivity reads that map in onResume. QuestionTypeSelectActivity
 * overrides only loadData.
 */
package com.solvero.clcwapp.bbs;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvero.appbase.model.config.ChipConfigAction;
import com.solvero.appbase.ui.base.DetailPageActivity;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.CutLineModel;
import com.solvero.appbase.ui.detail_page.model.InnerCutLineModel;
import com.solvero.appbase.util.http.OnLoadDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;
import com.solvero.clcwapp.bbs.items.OptionViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * 类描述：选择悬赏积分小页面
 */

@JsPage(viewTitle = "悬赏积分", requireLogin = true, paramNames = {
        RewardSelectActivity.EXTRA_NAME
})
public class RewardSelectActivity extends DetailPageActivity {

    public static final String EXTRA_NAME = "extra_name";

    // RESULT_ID and RESULT_NAME are the map keys that NewQuestionActivity.onResume reads back.
    public static final String RESULT_ID = "result_id";

    public static final String RESULT_NAME = "result_name";

    // This field is protected so that a subclass's loadData can apply the same name match.
    protected String selectedName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        PageParams params = JsPageRouter.parseInput(getIntent());

        // selectedName is set before super.onCreate runs.
        selectedName = params.getString(EXTRA_NAME);
        super.onCreate(savedInstanceState);
        setActivityTitle(params.getTitle());
    }

    @Override
    protected boolean pullRefreshAble() {
        return false;
    }

    @Override
    public void loadData(OnLoadDataCallback callback) {
        // 从本地获取数据
        String json = ChipConfigAction.getInstance().getContentByName("scoresGroup_config");
        // If the config is missing or is not a valid JSON array, the exception is printed and the
        // list stays empty, which gives an empty page.
        List list = new ArrayList<>();
        try {
            list = OptionViewHolder.OptionItem.fromJsonArray(new JSONArray(json));
        } catch (Exception e) {
            e.printStackTrace();
        }

        int checkedPosition = -1;
        for (int i = 0; i < list.size(); ++i) {
            OptionViewHolder.OptionItem item = (OptionViewHolder.OptionItem) list.get(i);
            // The match is by display name, and only the first equal item is checked.
            if (item.name.equals(selectedName)) {
                checkedPosition = i;
                break;
            }
        }

        if (checkedPosition != -1) {
            ((OptionViewHolder.OptionItem) list.get(checkedPosition)).checked = true;
        }

        // 创建带有分割线的数据列表
        List<Object> dataList = new ArrayList<>();
        // For two options this yields item, inner line, item, bottom line; the last row always
        // gets CutLineModel.
        for (int i = 0; i < list.size(); ++i) {
            Object obj = list.get(i);
            // 这里先加数据
            dataList.add(obj);
            // 如果是最后一条，就加底部分割线，否则加内部分割线
            dataList.add(i == list.size() - 1 ? new CutLineModel() : new InnerCutLineModel());
        }

        callback.onData(dataList);
    }

    // One listener instance serves every row. The chosen pair travels as a HashMap<String,
    // String>, which callers cast back.
    private OptionViewHolder.OptionClickListener itemListener = new OptionViewHolder.OptionClickListener() {
        @Override
        public void onItemChosen(String name, String id) {
            // 将选择结果携带回页面
            HashMap<String, String> option = new HashMap<>();
            option.put(RESULT_ID, id);
            option.put(RESULT_NAME, name);
            JsPageRouter.setResult(thisActivity(), RESULT_OK, option);
            finish();
        }
    };

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position, Object data) {
        // Holders that are not OptionViewHolder fall through to the default binding; option
        // holders get only the listener here.
        if (viewHolder instanceof OptionViewHolder) {
            // 如果是选择项
            ((OptionViewHolder) viewHolder).setListener(itemListener);
        } else {
            super.onBindViewHolder(viewHolder, position, data);
        }
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> set) {
        set.add(new ViewHolderMapItem(OptionViewHolder.OptionItem.class, OptionViewHolder.class,
                R.layout.page_detail_reward_select_item_layout));
        return set;
    }
}
