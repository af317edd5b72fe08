/*
 * Builds a Question from a JSON object. Scalar fields are copied with opt lookups, so absent keys
 * become empty strings or 0, and the image array is filtered to non-empty entries. The avatar
 * stays private, so callers read it only as a thumbnail URL through getAvatarUrl. A null object
 * gives a Question with every field left at its Java default.
 */
package com.solvero.clcwapp.bbs.model;

import android.text.TextUtils;

import com.solvero.appbase.parser.ParserUtil;
import com.solvero.appbase.util.json.ParserMethod;
import com.solvero.clcwapp.app_common.OssImageUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Question {

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public String questionId;

    public String userId;

    public int questionType;

    public String content;

    public List<String> images; //晒图

    public ReviewStatus status; //审核状态

    public String expertId; //专家ID

    public String brandId;

    public int rewardScore; //积分

    public String rewardPrice; //悬赏金额

    public String createTime; //发表时间

    public String clickCount; //点击浏览数

    public String shareCount; //分享数

    public String answerNum; //回答数

    public String isTop; //是否置顶

    public String isRecommend; //是否被推荐

    public String isAppend; //是否被追问

    public String isAccepted; //是否被采纳

    public String questionUrl; //问题详情地址

    public String nickName;

    private String avatar;

    /**
     * Passes the raw avatar value to OssImageUrls.thumbnailUrl on each call, so what comes back
     * for an empty avatar depends on that helper.
     */
    public String getAvatarUrl() {
        return OssImageUrls.thumbnailUrl(avatar);
    }

    public boolean isImage;

    public boolean isExpert;

    @ParserMethod
    public static Question parse(JSONObject jsonObject) {
        Question question = new Question();

        if (jsonObject != null) {
            question.questionId = jsonObject.optString("question_id"); //问题的ID
            question.userId = jsonObject.optString("user_id");
            question.questionType = jsonObject.optInt("question_type");
            question.rewardScore = jsonObject.optInt("reward_score");
            question.rewardPrice = jsonObject.optString("reward_price");
            question.answerNum = jsonObject.optString("answer_num");
            question.brandId = jsonObject.optString("brand_id");
            question.content = jsonObject.optString("content");
            question.isTop = jsonObject.optString("is_top");
            // Only the exact value 1 counts as true; 0, 2 or a missing key give false.
            question.isImage = jsonObject.optInt("is_image") == 1;
            question.isAppend = jsonObject.optString("is_append");
            // Read from the key is_accept, not is_accepted.
            question.isAccepted = jsonObject.optString("is_accept");
            question.clickCount = jsonObject.optString("click");
            question.shareCount = jsonObject.optString("share");
            question.createTime = jsonObject.optString("create_time");
            question.expertId = jsonObject.optString("expert_id");
            question.isRecommend = jsonObject.optString("is_recommend");
            question.nickName = jsonObject.optString("nick_name");
            question.avatar = jsonObject.optString("avatar");
            question.questionUrl = jsonObject.optString("question_url");

            question.status = ReviewStatus.fromCode(jsonObject.optInt("status"));

            // The list is created even when the JSON has no images array, so a parsed Question's
            // images list is never null. For example, ["a.jpg", ""] keeps only a.jpg.
            question.images = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("images");
            int n = jsonArray == null ? 0 : jsonArray.length();
            for (int i = 0; i < n; i++) {
                String image = jsonArray.optString(i);
                if (!TextUtils.isEmpty(image)) {
                    question.images.add(image);
                }
            }

            // Uses ParserUtil.getBoolean rather than the == 1 test applied to is_image, so the
            // encodings it accepts follow that helper.
            question.isExpert = ParserUtil.getBoolean(jsonObject, "is_expert");
        }

        return question;
    }

}
