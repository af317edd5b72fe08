/*
 * Vertical list of expandable question-and-answer rows read from the little_knowledge
 * configuration, in a sell or buy variant chosen by an XML attribute. The constructor inflates the
 * title and reads the mode. It then posts a message whose handling sets the title, removes any
 * rows and rebuilds them from the parsed config. Rows sit under the title as divider and item
 * pairs; the first item starts open, and clicks switch which single item is open, tracked through
 * the view tag "open".
 */
package com.solvero.clcwapp.business_unit.sell_car.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvero.appbase.model.config.ChipConfigAction;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.json.JsonUtil;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.business_unit.sell_car.SellCarSpans;
import com.solvero.clcwapp.business_unit.sell_car.model.LittleKnowledge;

import java.util.List;

/**
 * 描述的是：小知识列表View
 */

public class KnowledgeView extends LinearLayout implements View.OnClickListener {

    //模式1：卖车；模式2：买车
    private int mode = 1;

    public KnowledgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setMotionEventSplittingEnabled(false);
        LayoutInflater.from(context).inflate(R.layout.view_knowledge_layout, this, true);

        // Only the first attribute in the KnowledgeView styleable (index 0) is read, as the mode;
        // a missing attribute keeps the default of 1.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KnowledgeView);
        for (int i = 0, size = typedArray.getIndexCount(); i < size; i++) {
            int index = typedArray.getIndex(i);
            switch (index) {
                case 0:
                    mode = typedArray.getInteger(index, mode);
                    break;
            }
        }
        typedArray.recycle();

        // The Handler binds to the constructing thread's looper, so the title and rows are built
        // on a later message pass, after the constructor has returned.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // A mode other than 1 or 2 leaves the inflated title unchanged, while
                        // loadItems still treats any mode other than 1 as buy.
                        if (mode == 1) {
                            setTitle(R.string.title_sell_knowledge);
                        } else if (mode == 2) {
                            setTitle(R.string.title_buy_knowledge);
                        }
                        clearItems();
                        loadItems();
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        }.sendEmptyMessage(1);
    }

    private void clearItems() {
        // Removes from the end down to index 1, so child 0, the title, survives and removals do
        // not shift indexes still to be visited.
        for (int i = getChildCount() - 1; i > 0; i--) { //item从第2个开始
            removeView(getChildAt(i));
        }
    }

    private void setTitle(@StringRes int resId) {
        TextView titleView = (TextView) getChildAt(0);
        titleView.setText(resId);
    }


    /**加载多个Item项*/
    private void loadItems() {
        String result = ChipConfigAction.getInstance().getContentByName("little_knowledge");
        LittleKnowledge littleKnowledge = JsonUtil.fromJsonClass(result, LittleKnowledge.class);
        List<LittleKnowledge.QaItem> qaItems = null;

        // If parsing yields null, or the chosen list is null, the loop below runs zero times and
        // only the title remains.
        if (littleKnowledge != null) {
            if (mode == 1) {
                qaItems = littleKnowledge.getSellCar();
            } else {
                qaItems = littleKnowledge.getBuyCar();
            }
        }

        for (int i = 0, size = qaItems == null ? 0 : qaItems.size(); i < size; i++) {
            LittleKnowledge.QaItem qaItem = qaItems.get(i);
            addItem(i, qaItem.getQuestion(), qaItem.getAnswer());
        }
    }


    /**
     * 添加单个Item项
     * @param index 序号
     * @param title 问题
     * @param content 回答
     * */
    private void addItem(int index, String title, String content) {

        // The first row's divider spans the full width; later dividers are inset by
        // horizontal_margin on both sides.
        if (index == 0) {
            View view = new View(getContext());
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.cut_line_height)));
            view.setBackgroundColor(ResourceUtils.getColor(R.color.cut_line_color));
            addView(view);
        } else {
            View view = new View(getContext());
            int margin = getResources().getDimensionPixelSize(R.dimen.horizontal_margin);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.cut_line_height));
            params.setMargins(margin, 0, margin, 0);
            view.setLayoutParams(params);
            view.setBackgroundColor(ResourceUtils.getColor(R.color.cut_line_color));
            addView(view);
        }

        LayoutInflater.from(getContext()).inflate(R.layout.view_knowledge_item, this, true);
        // Children run title, divider 0, item 0, divider 1, item 1, so item i sits at (i + 1) * 2:
        // item 0 at index 2, item 3 at index 8. This needs the item layout to add exactly one root
        // view.
        ViewGroup viewGroup = (ViewGroup) getChildAt((index + 1) * 2);
        TextView questionView = (TextView) viewGroup.getChildAt(0);
        TextView answerView = (TextView) viewGroup.getChildAt(1);
        // Exactly one row starts open: item 0 is tagged "open", shows its answer and activates its
        // question, while the others are tagged empty and hidden.
        if (index == 0) {
            viewGroup.setTag("open");
            answerView.setVisibility(VISIBLE);
            questionView.setActivated(true);
        }
        else {
            viewGroup.setTag("");
            answerView.setVisibility(GONE);
            questionView.setActivated(false);
        }
        viewGroup.setClickable(true);
        viewGroup.setOnClickListener(this);
        questionView.setText(SellCarSpans.quoteLabel(index+1, title));
        answerView.setText(content);
    }

    @Override
    public void onClick(View v) {
        ViewGroup viewGroup = (ViewGroup) v;
        // Tapping the row that is already open does nothing, so at most one row is open and the
        // open row cannot be closed by a tap. findViewWithTag returns the first match in this
        // subtree, which is the only match while that rule holds.
        if (!"open".equals(v.getTag())) {
            ViewGroup openView = (ViewGroup) findViewWithTag("open");
            collapseItem(openView);
            expandItem(viewGroup);
        }

    }

    /**
     * 合起ViewGroup
     * */
    private void collapseItem(ViewGroup viewGroup) {
        // Null when no row carries the open tag, in which case nothing is collapsed.
        if (viewGroup != null) {
            viewGroup.setTag("");
            View view1 = viewGroup.getChildAt(0);
            View view2 = viewGroup.getChildAt(1);
            hideView(view2);
            view1.setActivated(false);
        }
    }

    /**
     * 打开ViewGroup
     * */
    private void expandItem(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.setTag("open");
            View view1 = viewGroup.getChildAt(0);
            View view2 = viewGroup.getChildAt(1);
            showView(view2);
            view1.setActivated(true);
        }
    }

    /**
     * 打开View
     * */
    private void showView(final View view) {
        // Scales the answer from zero to full height with the pivot at its top, so it unfolds
        // downward; it becomes visible when the animation starts.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", new float[] { 0f, 1f });
        view.setPivotY(0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 隐藏View
     * */
    private void hideView(View view) {
        // Hiding is immediate, unlike showing, which animates.
        view.setVisibility(GONE);
    }
}
