/*
 * Strips spaces from an EditText as the user types, by rewriting the text after each change.
 */
package com.solvero.appbase.ui.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 去掉输入中的空格
 */
public class NoSpaceTextWatcher implements TextWatcher {
    private final EditText editText;

    public NoSpaceTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String fixed = fix(text);
        // setText fires this watcher again. The second pass finds nothing to change and stops, so
        // fix must give the same result when applied twice.
        if (!fixed.equals(text)) {
            editText.setText(fixed);
            // For example, typing "a b" becomes "ab", with the cursor moved to position 2, the
            // end.
            editText.setSelection(fixed.length());
        }
    }

    /**
     * 输入应有的样子，子类可再加处理
     */
    protected String fix(String text) {
        return text.replace(" ", "");
    }
}
