/*
 * Hosts the question list for one topic. onCreate reads the activity id and the question-type
 * order, both 0 when absent, and an optional title. It sets up a floating "提问" button that hands
 * the shared new-question listener the activity id through the button's tag. The QuestionType is
 * resolved from the order, and the page is titled with the passed title or else that type's title.
 * Finally a QuestionListFragment for the type and activity is placed in fl_container. The page
 * layout comes from getContentLayoutIdUseCommonTitle.
 */
package com.solvero.clcwapp.bbs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.common.TextDrawable;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ItemClickListeners;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;

/**
 * 类描述：专题问答主页
 */

@JsPage(viewTitle = "问答", paramNames = {
        TopicQAListActivity.EXTRA_TITLE,
        TopicQAListActivity.EXTRA_QUESTION_TYPE,
        TopicQAListActivity.EXTRA_ACTIVITY_ID
})
public class TopicQAListActivity extends BaseActivity {

    /**
     * 传递进来的参数。问题类型。
     */
    protected static final String EXTRA_QUESTION_TYPE = "extra_question_type";

    /**
     * 传递进来的参数。活动的id。
     */
    protected static final String EXTRA_ACTIVITY_ID = "extra_activity_id";

    /**
     * 传递进来的参数。传递进来的标题名称。
     */
    protected static final String EXTRA_TITLE = "extra_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PageParams pageParams = JsPageRouter.parseInput(getIntent());
        final int activityId = pageParams.getIntOr(EXTRA_ACTIVITY_ID, 0);
        final int questionTypeOrder = pageParams.getIntOr(EXTRA_QUESTION_TYPE, 0);
        final String title = pageParams.getStringOr(EXTRA_TITLE, null);

        super.onCreate(savedInstanceState);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        // The button shows a bold white 15-size "提问" text drawable instead of an icon.
        TextDrawable drawable = new TextDrawable(thisActivity());
        drawable.setText("提问");

        drawable.setTextColor(ResourceUtils.getColor(R.color.white));
        drawable.setTextSize(15);
        drawable.setTypeface(Typeface.DEFAULT_BOLD);

        fab.setImageDrawable(drawable);
        // The activity id rides on the button's tag under R.id.tag; that is the only per-page data
        // the shared listener receives.
        fab.setTag(R.id.tag, activityId);
        fab.setOnClickListener(ItemClickListeners.newQuestionListener);

        QuestionType questionType = QuestionType.findTopicByOrder(questionTypeOrder);
        // A missing or empty title falls back to the resolved type's own title.
        setActivityTitle(TextUtils.isEmpty(title) ? questionType.title : title);

        // replace, not add, so any fragment already in fl_container, for example one restored
        // after recreation, is swapped for a fresh instance.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, QuestionListFragment.newInstance(questionType, activityId))
                .commit();
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        // This layout is the content placed under the common title bar.
        return R.layout.activity_content_topic_qalist;
    }
}
