package com.solvero.clcwapp.main_menu.user;

import org.json.JSONObject;

/**
 * "我的"和会员中心头部的用户信息；未登录时为空对象
 */
public class UserInfo {
    public boolean loggedIn;
    public String nickName;
    public String mobile;
    public String avatar;
    public int level;
    public String levelName;
    public int score;
    public int growth;

    /**
     * json为null时返回未登录的空对象
     */
    public static UserInfo fromJson(JSONObject json) {
        UserInfo info = new UserInfo();
        if (json != null) {
            info.loggedIn = true;
            info.nickName = json.optString("nick_name");
            info.mobile = json.optString("mobile");
            info.avatar = json.optString("avatar");
            info.level = json.optInt("level");
            info.levelName = json.optString("level_name");
            info.score = json.optInt("score");
            info.growth = json.optInt("growth");
        }
        return info;
    }
}
