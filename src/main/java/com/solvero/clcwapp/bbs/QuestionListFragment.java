/*
 * Shows one paged question list chosen by a QuestionType and an activity id that travel in the
 * fragment arguments. Each page is fetched through QuestionListLoader, whose items are already
 * converted to plain or picture question models, and loadListData then interleaves separator
 * models before handing the page to the base list. onCreate must run before loading because it
 * restores type and activityId, which loadListData, onBindViewHolder and getNoDataItem all read.
 */
package com.solvero.clcwapp.bbs;

import android.os.Bundle;

import com.solvero.appbase.ui.base.BaseListFragment;
import com.solvero.appbase.ui.base.PicTextNoDataViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.CutLineModel;
import com.solvero.appbase.ui.detail_page.model.GroupSplitModel;
import com.solvero.appbase.util.http.DataList;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.bbs.model.QuestionWithAnswer;
import com.solvero.clcwapp.bbs.items.ImageQuestionViewHolder;
import com.solvero.clcwapp.bbs.items.QuestionViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 问答列表页面
 *
 */

public class QuestionListFragment extends BaseListFragment {

    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_ACTIVITY_ID = "extra_activity_id";

    private QuestionType type;
    private int activityId;

    /**
     * Arguments are used instead of constructor fields so the same type and id are read back in
     * onCreate when the system recreates the fragment.
     */
    public static QuestionListFragment newInstance(QuestionType type, int activityId) {
        QuestionListFragment fragment = new QuestionListFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(EXTRA_TYPE, type);
        arguments.putInt(EXTRA_ACTIVITY_ID, activityId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = ((QuestionType) getArguments().getSerializable(EXTRA_TYPE));
        // A missing id reads as zero, which is also the value TabPagerAdapter passes for every
        // tab.
        activityId = getArguments().getInt(EXTRA_ACTIVITY_ID, 0);
        // Pull-to-refresh is switched off for every question list shown by this fragment.
        getPageRefreshManager().setRefreshEnabled(false);
    }

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        QuestionListLoader.loadQuestions(type, activityId, page, new HttpErrorListener(getActivity()) {
            @Override
            public void onSuccess(HttpResult result) {
                DataList<QuestionWithAnswer> dataList = result.parseDataList(QuestionWithAnswer.class);
                List<Object> items = new ArrayList<>();
                // A null list counts as zero items, so an empty page is still reported with its
                // page numbers.
                int size = dataList.getList() == null ? 0 : dataList.getList().size();
                for (int i = 0; i < size; i++) {
                    items.add(dataList.getList().get(i));
                    // Every question is followed by a cut line, split and cut line, except the
                    // last question of the last page, which gets a single cut line. For two
                    // questions on page 2 of 2 the items are Q0, cut, split, cut, Q1, cut.
                    if (i == size - 1 && dataList.getCurrentPage() == dataList.getMaxPage()) {
                        items.add(new CutLineModel());
                    } else {
                        items.add(new CutLineModel());
                        items.add(new GroupSplitModel());
                        items.add(new CutLineModel());
                    }
                }
                callback.onPageLoaded(dataList.getCurrentPage(), dataList.getMaxPage(), items);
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
        // The keys are the subclasses made by QuestionListLoader.prepareItem, so plain and picture
        // questions pick different layouts.
        mappings.add(new ViewHolderMapItem(QuestionViewHolder.QuestionItem.class, QuestionViewHolder.class, R.layout.page_detail_bull_qa_no_pic_item_layout));
        mappings.add(new ViewHolderMapItem(ImageQuestionViewHolder.ImageQuestionItem.class, ImageQuestionViewHolder.class, R.layout.page_detail_bull_qa_three_pic_item_layout));

        return mappings;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, Object model) {
        if (holder instanceof QuestionViewHolder) {
            // For the unanswered list the answer is cleared on the model itself, so it stays null
            // for later bindings of the same item too.
            if (type == QuestionType.BULL_UNSOLVED && model instanceof QuestionWithAnswer) {
                ((QuestionWithAnswer) model).answer = null;
            }
        } else {
            super.onBindViewHolder(holder, position, model);
        }
    }

    @Override
    public Object getNoDataItem(boolean isFillScreen) {
        Object noDataItem;
        // Public and topic lists keep the base empty item, while personal question, personal
        // answer and unanswered lists get their own icon and message. All fifteen constants are
        // named, so the default branch is reached only by a constant not listed here, and it then
        // builds the model with a zero icon and a null message.
        switch (type) {
            case LATEST:
            case BEST_REWARD:
            case PAYED_QUEST:
            case RECOMMEND:
            case TOPIC_BEST_REWARD:
            case TOPIC_LATEST:
            case TOPIC_PAYED_QUEST:
            case TOPIC_RECOMMEND:
                noDataItem = super.getNoDataItem(isFillScreen);
                break;
            case MYQ_ALL:
            case MYQ_SOLVED:
            case MYQ_UNSOLVED:
                noDataItem = new PicTextNoDataViewHolder.PicTextNoDataModel(isFillScreen, R.mipmap.icon_nodata_question, "您还没有发表过提问呢");
                break;
            case MYA_ACCEPT:
            case MYA_ALL:
            case MYA_UNACCEPT:
                noDataItem = new PicTextNoDataViewHolder.PicTextNoDataModel(isFillScreen, R.mipmap.icon_no_data, "您还没有回答过问题呢");
                break;
            case BULL_UNSOLVED:
                noDataItem = new PicTextNoDataViewHolder.PicTextNoDataModel(isFillScreen, R.mipmap.icon_no_data, "您还没有待回答的问题呢");
                break;
            default:
                noDataItem = new PicTextNoDataViewHolder.PicTextNoDataModel(isFillScreen, 0, null);
                break;
        }
        return noDataItem;
    }
}
