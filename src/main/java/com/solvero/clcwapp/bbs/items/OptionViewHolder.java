/*
 * Row holder for a list of choices. It shows an option's name, a radio button and a title colored
 * orange or black by the checked flag, and reports the tapped option's name and value to a
 * listener. bind keeps the value as a tag on the title and the click reads it back, so a recycled
 * row reports whichever item it shows now. OptionItem holds the row data and can be built from
 * JSON.
 */
package com.solvero.clcwapp.bbs.items;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.clcwapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptionViewHolder extends ViewHolder {

    public interface OptionClickListener {
        void onItemChosen(String name, String value);
    }

    /**
     * May be null or set later; clicks with no listener do nothing.
     */
    private OptionClickListener listener;

    public void setListener(OptionClickListener listener) {
        this.listener = listener;
    }

    private TextView titleView;
    private RadioButton checkBox;
    public OptionViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) findView(R.id.tv_name);
        checkBox = (RadioButton) findView(R.id.rb_check);

        // Forces every row to 50dp tall, converted to pixels.
        itemView.getLayoutParams().height = DimenUtils.dp2px(50.0F);

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    String name = titleView.getText().toString();
                    String value = (String) titleView.getTag(R.id.value);
                    listener.onItemChosen(name, value);
                }
            }
        };


        // The same listener is on the row and on the title, so a tap on either reports the choice.
        itemView.setOnClickListener(l);
        titleView.setOnClickListener(l);
    }

    @Override
    protected void bind(int position, Object data) {
        OptionItem item = (OptionItem) data;
        titleView.setText(item.name);

        // Checked rows use the orange color resource and the others black; the radio button
        // mirrors the same flag.
        if(item.checked) {
            int c = ResourceUtils.getColor(R.color.orange);
            titleView.setTextColor(c);
        } else {
            int c = ResourceUtils.getColor(R.color.black);
            titleView.setTextColor(c);
        }

        checkBox.setChecked(item.checked);

        titleView.setTag(R.id.value, item.value);
    }

    public static class OptionItem {
        public String name;
        public String value;
        public boolean checked;

        public OptionItem() {
        }

        public OptionItem(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public OptionItem(String name, String value, boolean checked) {
            this.name = name;
            this.value = value;
            this.checked = checked;
        }

        /**
         * A null object gives an item with no name or value. Missing keys are read with optString,
         * so they do not throw. checked is always left false.
         */
        public static OptionItem fromJson(JSONObject jsonObject) {
            OptionItem result = new OptionItem();
            if (jsonObject != null) {
                result.name = jsonObject.optString("name");
                result.value = jsonObject.optString("value");
            }

            return result;
        }

        public static List<OptionItem> fromJsonArray(JSONArray jsonArray) {
            List<OptionItem> result = new ArrayList<>();
            // A null array yields an empty list. An element that is not an object still adds an
            // item through fromJson's null case, so the list has one item per array element.
            int size = jsonArray == null ? 0 : jsonArray.length();
            for (int i = 0; i < size; i++) {
                result.add(fromJson(jsonArray.optJSONObject(i)));
            }

            return result;
        }

    }



}
