/*
 * Parses expert profiles from JSON for the expert list rows, either singly or from an array, and
 * builds the avatar thumbnail address on demand.
 */
package com.solvero.clcwapp.bbs.items;

import com.solvero.appbase.parser.ParserUtil;
import com.solvero.appbase.util.json.ParserMethod;
import com.solvero.clcwapp.app_common.OssImageUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Expert {
    public String userId;
    private String avatar;
    public String nickName;
    public String expertBrand;
    public String expertUrl;
    public boolean expert;

    @ParserMethod
    public static Expert fromJson(JSONObject json) {
        Expert list = new Expert();
        // A null object gives an Expert with all strings null and expert false, instead of
        // throwing.
        if (json != null) {
            list.userId = json.optString("user_id");
            list.nickName = json.optString("nick_name");
            list.avatar = json.optString("avatar");
            list.expertBrand = json.optString("expert_brand");
            list.expertUrl = json.optString("expert_url");
            list.expert = ParserUtil.getBoolean(json, "is_expert", true);
        }

        return list;
    }

    @ParserMethod
    public static List<Expert> fromJsonArray(JSONArray array) {
        int size = array == null ? 0 : array.length();
        List<Expert> list = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            // optJSONObject returns null for entries that are not objects. Such entries therefore
            // still add an empty Expert, which keeps the list the same length as the array.
            list.add(fromJson(array.optJSONObject(i)));
        }

        return list;
    }

    public String getAvatarUrl() {
        return OssImageUrls.thumbnailUrl(avatar);
    }
}
