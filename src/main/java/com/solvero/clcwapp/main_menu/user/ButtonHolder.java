/*
 * Binds the label of a ButtonItem into the tv_button view; ButtonItem only carries that text.
 */
package com.solvero.clcwapp.main_menu.user;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;

/**
 * Button layout
 */
public class ButtonHolder extends ViewHolder {
    private TextView button;

    public ButtonHolder(View itemView) {
        super(itemView);
        button = (TextView) findViewById(R.id.tv_button);
    }

    @Override
    protected void bindData(int pos, Object obj) {
        // The bound object must be a ButtonItem, or the cast throws ClassCastException.
        ButtonItem item = (ButtonItem) obj;
        button.setText(item.getText());
    }

    public static class ButtonItem {
        private String text;

        public ButtonItem(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
