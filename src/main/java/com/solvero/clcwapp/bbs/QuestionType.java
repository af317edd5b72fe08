/*
 * Names every question list the app can show, each with a tab title and an order number;
 * findTopicByOrder maps an order back to one of the four topic constants.
 */
package com.solvero.clcwapp.bbs;

public enum  QuestionType {
    // 问答专题
    RECOMMEND("推荐", 1),
    LATEST("最新", 0),
    BEST_REWARD("高悬赏", 2),
    PAYED_QUEST("付费问题", 3),

    // 个人发表问题
    MYQ_ALL("全部", 0),
    MYQ_SOLVED("已回答", 1),
    MYQ_UNSOLVED("未回答", 2),

    // 个人回答问题
    MYA_ALL("全部", 0),
    MYA_ACCEPT("已采纳", 1),
    MYA_UNACCEPT("未采纳", 2),

    // 牛人界面
    BULL_UNSOLVED("牛人待回答"),

    // 专题
    TOPIC_LATEST("专题最新问答", 0),
    TOPIC_RECOMMEND("专题推荐问答", 1),
    TOPIC_BEST_REWARD("专题高悬赏问答", 2),
    TOPIC_PAYED_QUEST("专题付费问答", 3);


    public final String title;
    public final int order;

    /**
     * Used only by BULL_UNSOLVED, which therefore has order zero.
     */
    QuestionType(String title) {
        this.title = title;
        this.order = 0;
    }

    QuestionType(String title, int order) {
        this.title = title;
        this.order = order;
    }

    /**
     * Order numbers repeat across groups, so only TOPIC_ constants are matched; for example 2
     * gives TOPIC_BEST_REWARD and an unmatched 9 falls back to TOPIC_LATEST.
     */
    public static QuestionType findTopicByOrder(int order) {
        for (QuestionType type : QuestionType.values()) {
            switch (type) {
                case TOPIC_LATEST:
                case TOPIC_RECOMMEND:
                case TOPIC_BEST_REWARD:
                case TOPIC_PAYED_QUEST:
                    if (type.order == order) {
                        return type;
                    }
            }
        }
        return QuestionType.TOPIC_LATEST;
    }
}
