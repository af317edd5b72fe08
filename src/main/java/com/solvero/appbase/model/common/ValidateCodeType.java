/*
 * Lists the purposes a verification code can serve, each paired with a numeric code and a label;
 * fromCode maps a number back to a constant and toString gives the code as text.
 */
package com.solvero.appbase.model.common;

public enum ValidateCodeType {
    UNKNOW(-1, "未知"),
    FIND_PASSWORD(1,"找回密码"),
    REGISTER(2, "注册"),
    CHANGE_PHONE_OLD(3,"更换手机号码(老手机)"),
    CHANGE_PHONE_NEW(4, "更换手机号码(新手机)"),
    VALIDATE_BANK_PHONE(5, "验证银行卡预留手机号码");

    public final int code;


    public final String label;

    /**
     * 根据code获取
     */
    public static ValidateCodeType fromCode(int code){
        // Any code other than 1 to 5 keeps this default, e.g. fromCode(7) and fromCode(-1) both
        // return UNKNOW.
        ValidateCodeType type = UNKNOW;
        switch (code){
            case 1:
                type = FIND_PASSWORD;
                break;
            case 2:
                type = REGISTER;
                break;
            case 3:
                type = CHANGE_PHONE_OLD;
                break;
            case 4:
                type = CHANGE_PHONE_NEW;
                break;
            case 5:
                type = VALIDATE_BANK_PHONE;
                break;
        }
        return type;
    }

    ValidateCodeType(int code, String label) {
        this.code = code;
        this.label = label;
    }



    /**
     * Gives the number, not the label, so "" + REGISTER yields "2".
     */
    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
