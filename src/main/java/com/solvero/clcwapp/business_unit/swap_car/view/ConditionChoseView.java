/*
 * Shows a list of filter options as a grid of text items and tracks which option values are
 * selected, in single-select or multi-select mode. bindOptions inflates one child per option and
 * seeds a HashSet of selected values from the options' checked flags. The shared click listener
 * updates that same set and the children's activated state, then passes the set to the listener.
 * The activated state is inverted: an activated child is unselected. With firstIsAll, the first
 * option acts as an "all" choice that excludes the others. The click handler reaches children by
 * index, so child i must be options.get(i).
 */
package com.solvero.clcwapp.business_unit.swap_car.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.clcwapp.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.List;

public class ConditionChoseView extends GridLayout {
    private int columnCount = 3;
    /**
     * These initializers run after the GridLayout constructor and before readAttributes, so
     * resources are available and both margins are fixed before the item width is computed.
     */
    private int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.horizontal_margin);
    private int gapMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
            .getDisplayMetrics());

    private ConditionChangeListener changeListener;
    private HashSet<String> selectedValues;
    private List<ConditionOption> options;
    private boolean multiSelect;
    private boolean firstIsAll;

    private int itemWidth;
    private int itemHeight;

    public ConditionChoseView(Context context) {
        this(context, null);
    }

    public ConditionChoseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ConditionChoseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ConditionChoseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.ConditionChoseView);
            // The column count from XML (index 0 of the styleable, default 3) must be known before
            // setColumnCount and the width calculation below.
            columnCount = arr.getInteger(0, 3);
            arr.recycle();
        }
        setColumnCount(columnCount);
        // One gap between each pair of columns. For example, three columns, screen 1080,
        // horizontalMargin 30, gapMargin 60 gives (1080 - 60 - 120) / 3 = 300 px per item.
        itemWidth = (DimenUtils.getScreenWidth() - horizontalMargin * 2 - gapMargin * (columnCount - 1)) / columnCount;
        // Every item has a fixed height of 30dp, whatever its text.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
                .getDisplayMetrics());
    }

    /**
     * Returns the same set instance that later clicks change, so the caller holds a live view of
     * the selection. If options is null or empty, the existing child views stay and the returned
     * set is empty.
     */
    public HashSet<String> bindOptions(List<ConditionOption> options, boolean multiSelect, boolean firstIsAll) {
        this.multiSelect = multiSelect;
        this.firstIsAll = firstIsAll;
        selectedValues = new HashSet<>();
        this.options = options;
        if (options != null && options.size() > 0) {
            removeAllViews();
            for (int i = 0; i < options.size(); i++) {
                // Every option flagged checked goes into the set, even in single-select mode.
                if (options.get(i).isChecked()) {
                    selectedValues.add(options.get(i).getValue());
                }
                addOption(options.get(i), i);
            }
        }
        return selectedValues;
    }

    /**
     * The listener stays stored afterwards, so later calls to the three-argument overload keep
     * notifying it.
     */
    public HashSet<String> bindOptions(List<ConditionOption> options, boolean multiSelect, boolean firstIsAll,
                                      ConditionChangeListener changeListener) {
        this.changeListener = changeListener;
        return bindOptions(options, multiSelect, firstIsAll);
    }

    private void addOption(ConditionOption option, int index) {
        TextView itemView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_condition_item, null);
        itemView.setText(option.getLabel());
        itemView.setTag(option.getValue());
        // Inverted on purpose: a checked option starts not activated, which means it starts
        // selected.
        itemView.setActivated(!option.checked);
        itemView.setOnClickListener(clickListener);
        MarginLayoutParams params = new MarginLayoutParams(itemWidth, itemHeight);
        // The first column gets the outer left margin. Each column except the last gets gapMargin
        // on its right, and the last column gets the outer right margin. With three columns, index
        // 3 starts a row with a left margin and index 5 ends it with horizontalMargin. These
        // margins match the terms subtracted in itemWidth.
        if (index % columnCount == 0) {
            params.leftMargin = horizontalMargin;
        }
        if (index % columnCount != columnCount - 1) {
            params.rightMargin = gapMargin;
        } else {
            params.rightMargin = horizontalMargin;
        }
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                .getDisplayMetrics());
        // GridLayout needs its own LayoutParams, so the margin params are wrapped.
        itemView.setLayoutParams(new LayoutParams(params));
        // The view is inserted at the option's own index, which keeps getChildAt(i) aligned with
        // options.get(i).
        addView(itemView, index);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String val = (String) v.getTag();
            if (multiSelect) {
                // The activated state flips. Activated now means the user has just deselected this
                // item.
                boolean activated = !v.isActivated();
                v.setActivated(activated);
                if (activated) {
                    selectedValues.remove(val);
                } else {
                    // Choosing any specific item drops the "all" value.
                    if (firstIsAll && !val.equals(options.get(0).getValue())) {
                        selectedValues.remove(options.get(0).getValue());
                    }
                    selectedValues.add(val);
                }

                // The set is never left empty: the first option is re-selected. This also happens
                // when firstIsAll is false.
                if (selectedValues.isEmpty()) {
                    selectedValues.add(options.get(0).getValue());
                    getChildAt(0).setActivated(false);
                } else if (firstIsAll) {
                    // While the first value is in the set, the set shrinks to the clicked value
                    // alone and every later child shows as unselected. After a click on the first
                    // item, only "all" remains.
                    if (selectedValues.contains(options.get(0).getValue())) {
                        selectedValues.clear();
                        selectedValues.add(val);
                        for (int i = 1; i < getChildCount(); i++) {
                            getChildAt(i).setActivated(true);
                        }
                    } else {
                        // When every item after the first is selected, the choice collapses to
                        // "all". With options [all, A, B], selecting A and then B leaves the set
                        // as {all}, child 0 selected, and A and B shown unselected.
                        boolean isAll = true;
                        for (int i = 1; i < getChildCount(); i++) {
                            String tag = (String) getChildAt(i).getTag();
                            if (!selectedValues.contains(tag)) {
                                isAll = false;
                                break;
                            }
                        }
                        if (isAll) {
                            selectedValues.clear();
                            selectedValues.add(options.get(0).getValue());
                            for (int i = 0; i < getChildCount(); i++) {
                                getChildAt(i).setActivated(i != 0);
                            }
                        } else {
                            // Not every item is selected, so "all" shows as unselected.
                            getChildAt(0).setActivated(true);
                        }
                    }
                }
            } else {
                // an activated item is an unselected one
                if (v.isActivated()) {
                    // Only a click on an unselected item changes anything. A click on the selected
                    // item changes nothing, but the listener below is still called.
                    selectedValues.clear();
                    selectedValues.add(val);
                    v.setActivated(false);
                    for (int i = 0; i < getChildCount(); i++) {
                        // Children are matched by tag value, so every child sharing the clicked
                        // value stays selected.
                        if (!getChildAt(i).getTag().equals(val)) {
                            getChildAt(i).setActivated(true);
                        }
                    }
                }
            }
            // The listener gets the live set itself, not a copy.
            if (changeListener != null) {
                changeListener.onChanged(selectedValues);
            }
        }
    };

    public interface ConditionChangeListener {
        void onChanged(HashSet<String> selectedValues);
    }

    /**
     * Equality and hashing use only value, so two options with the same value but different labels
     * count as equal.
     */
    public static class ConditionOption {
        @Expose
        @SerializedName("name")
        private String label;

        @Expose
        @SerializedName("value")
        private String value;

        /**
         * Supplies the initial selection read by bindOptions.
         */
        @Expose
        @SerializedName("checked")
        private boolean checked;

        public String getLabel() {
            return label;
        }

        public void setLabel(String name) {
            this.label = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ConditionOption && ((ConditionOption) o).getValue().equals(getValue());
        }

        @Override
        public int hashCode() {
            return getValue().hashCode();
        }
    }
}
