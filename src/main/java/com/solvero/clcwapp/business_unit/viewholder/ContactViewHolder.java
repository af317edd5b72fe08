/*
 * Binds a ContactItem, mapped for Gson by the name, phone, price and time keys, to three text
 * views for a contact record.
 */
package com.solvero.clcwapp.business_unit.viewholder;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 联系
 *
 */
public class ContactViewHolder extends ViewHolder {
    /**
     * The views are looked up once in the constructor and reused for every bind.
     */
    private final TextView nameView;
    private final TextView timeView;
    private final TextView priceView;


    /**
     * The item layout must contain tv_name, tv_time and tv_price, or binding fails on a null view.
     */
    public ContactViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        priceView = (TextView) itemView.findViewById(R.id.tv_price);
    }


    @Override
    @SuppressWarnings("unchecked")
    protected void bindData(int position, Object data) {
        // The cast relies on the adapter routing only ContactItem data to this holder; any other
        // type throws ClassCastException.
        ContactItem item = (ContactItem) data;
        nameView.setText(item.getPhone());
        timeView.setText(item.getTime());
        priceView.setText(item.getPrice());
    }

    public static class ContactItem {
        @Expose
        @SerializedName(value = "name")
        private String name;
        //联系方式
        @Expose
        @SerializedName(value = "phone")
        private String phone;
        //金额
        @Expose
        @SerializedName(value = "price")
        private String price;
        //时间
        @Expose
        @SerializedName(value = "time")
        private String time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
