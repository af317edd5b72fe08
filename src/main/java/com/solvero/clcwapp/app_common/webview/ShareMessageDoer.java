/*
 * Turns a "share" web command into a ShareModel and passes it to ShareUtil. Title, description and
 * image come from the params and the link from getAction(). The "type" param is read as a
 * ShareType code, and that type's label becomes the model's extra. Sharing happens only for an
 * Activity context, and null is always returned.
 */
package com.solvero.clcwapp.app_common.webview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.solvero.appbase.model.common.ShareModel;
import com.solvero.appbase.ui.common.ShareUtil;
import com.solvero.clcwapp.app_common.share.ShareType;

import java.util.HashMap;

class ShareMessageDoer extends AppMessageHandler {

    @Override
    protected boolean accepts(String command, HashMap<String, String> params) {
        return "share".equals(command);
    }

    @Override
    protected String handle(Context context, String command, HashMap<String, String> params) {
        ShareModel shareModel = new ShareModel();
        shareModel.setTitle(params.get("title"));
        shareModel.setDesc(params.get("desc"));
        shareModel.setImage(params.get("image"));
        shareModel.setUrl(getAction());
        String typeCodeString = params.get("type");
        // MY_CARD's code is kept when "type" is missing, empty or not an integer. For example,
        // "abc" makes parseInt throw and the empty catch leaves this default.
        int typeCode = ShareType.MY_CARD.code;
        try {
            if (!TextUtils.isEmpty(typeCodeString)) {
                typeCode = Integer.parseInt(typeCodeString);
            }
        } catch (Exception e) {
        }
        shareModel.setExtra(ShareType.fromCode(typeCode).label);
        // With a non-Activity context nothing is shared and no error is raised.
        if (context instanceof Activity) {
            ShareUtil.share((Activity) context, shareModel);
        }
        return null;
    }
}
