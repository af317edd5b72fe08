/*
 * Lists the share types, each with a numeric code and a label.
 */
package com.solvero.clcwapp.app_common.share;

public enum ShareType {

    NEWS(1, "ShareNews"), //资讯
    BULL(2, "ShareBull"),
    ARTICLE(3, "ShareArticle"), //文章
    QUESTION(4, "ShareQuestion"), //问题
    QUESTION_PAY(5, "ShareQuestionPay"), //付费问答
    MY_BUY_CAR(6, "ShareMyBuyCar"), //我要买车
    MY_CARD(7, "ShareMyCard"), //我的名片
    ACTIVITY(8, "ShareActivity"),
    TOPIC(9, "ShareTopic"),
    MY_SELL_CAR(10, "ShareMySellCar"), //我要卖车
    ;

    public final int code;
    public final String label;

    ShareType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Linear search over values; an unknown code falls back to TOPIC, so fromCode(42) returns
     * TOPIC, just as fromCode(9) does.
     */
    public static ShareType fromCode(int code) {
        for (ShareType shareType : ShareType.values()) {
            if (shareType.code == code) {
                return shareType;
            }
        }
        return TOPIC;
    }

}
