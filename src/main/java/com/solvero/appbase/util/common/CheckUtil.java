/*
 * Validates sign-up style input: each check returns an enum constant whose message field holds the
 * text to show, and SUCCESS carries an empty message. Phone numbers are checked only for length
 * and leading digits, codes only for length, and passwords for length and single-byte characters.
 */
package com.solvero.appbase.util.common;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class CheckUtil {

    public static enum PhoneNumberStatus {
        NONE("手机号不能为空"), UNVALIDATE("不是有效的手机号码"), SUCCESS("");

        public final String message;

        private PhoneNumberStatus(String message) {
            this.message = message;
        }
    }

    /**
     * Example: "15012345678" is SUCCESS and "14712345678" is UNVALIDATE because of its prefix. A
     * ten-character number fails on length before the prefix is checked.
     */
    public static PhoneNumberStatus checkPhoneNumber(String phoneNumber) {

        if (TextUtils.isEmpty(phoneNumber)) {
            return PhoneNumberStatus.NONE;
        }

        if (phoneNumber.length() != 11) {
            return PhoneNumberStatus.UNVALIDATE;
        }
        if (!(phoneNumber.startsWith("13")
                || phoneNumber.startsWith("15")
                || phoneNumber.startsWith("17")
                || phoneNumber.startsWith("18")
        )) {
            return PhoneNumberStatus.UNVALIDATE;
        }
        return PhoneNumberStatus.SUCCESS;
    }

    public static enum ValidateCodeStatus {

        NONE("手机验证码不能为空"), UNVALIDATE("不是有效的验证码"), SUCCESS("");

        public final String message;

        private ValidateCodeStatus(String message) {
            this.message = message;
        }
    }

    public static ValidateCodeStatus checkValidateCode(String validateCode) {

        if (TextUtils.isEmpty(validateCode)) {
            return ValidateCodeStatus.NONE;
        }

        if (validateCode.length() != 6) {
            return ValidateCodeStatus.UNVALIDATE;
        }

        return ValidateCodeStatus.SUCCESS;

    }

    public static enum PasswordStatue {
        NONE("密码不能为空"), LENGTH_ERROR("请输入6-16位密码"), UNVALIDATE("不是有效的密码"), UNEQUAL("密码不一致"), SUCCESS("");

        public final String message;

        private PasswordStatue(String message) {
            this.message = message;
        }
    }

    /**
     * The length bounds are inclusive: 6 and 16 characters pass, while 5 and 17 return
     * LENGTH_ERROR. After that, every character must encode to one UTF-8 byte, which limits
     * passwords to ASCII; for example "abc12é" is UNVALIDATE.
     */
    public static PasswordStatue checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return PasswordStatue.NONE;
        }
        if (password.length() < 6 || password.length() > 16) {
            return PasswordStatue.LENGTH_ERROR;
        }
        for (int i = 0; i < password.length(); i++) {
            try {
                String temp = password.charAt(i) + "";
                // The surrogate test is needed because String.getBytes replaces a lone surrogate
                // with a single '?' byte, so the byte count alone would accept it.
                if (Character.isHighSurrogate(password.charAt(i)) || Character.isLowSurrogate(password.charAt(i))
                        || temp.getBytes("UTF-8").length > 1) {
                    return PasswordStatue.UNVALIDATE;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return PasswordStatue.SUCCESS;
    }

}
