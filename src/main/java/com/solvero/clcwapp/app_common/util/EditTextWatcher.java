/*
 * Strips spaces through the parent's fix, then uppercases the result with Locale.US so the device
 * language cannot change the letter mapping.
 */
package com.solvero.clcwapp.app_common.util;

import android.widget.EditText;

import com.solvero.appbase.ui.common.NoSpaceTextWatcher;

import java.util.Locale;

/**
 * 车牌号、发动机号、车架号输入：去掉空格并转为大写
 */
public class EditTextWatcher extends NoSpaceTextWatcher {

    public EditTextWatcher(EditText editText) {
        super(editText);
    }

    @Override
    protected String fix(String text) {
        return super.fix(text).toUpperCase(Locale.US);
    }
}
