/*
 * Lists, in a fixed order, the classes of the nineteen web-message handlers the app registers. The
 * generic bound makes the compiler check that each one is a MessageDoer subclass.
 */
package com.solvero.clcwapp.app_common.webview;

import com.solvero.appbase.ui.webview.MessageDoer;

import java.util.ArrayList;
import java.util.List;

public class MessageDoerRegistry {
    /**
     * Double-brace initialization makes this an anonymous ArrayList subclass filled in its
     * instance initializer. The list holds Class objects, not instances, and stays public and
     * mutable.
     */
    public static final List<Class<? extends MessageDoer>> messageDoers = new ArrayList<Class<? extends MessageDoer>>() {
        {
            add(FinishHandler.class);
            add(ToastMessageDoer.class);
            add(ShareMessageDoer.class);
            add(PayQuestionHandler.class);
            add(QuestionReportMessageDoer.class);
            add(AnswerReportMessageDoer.class);
            add(AnswerEditHandler.class);
            add(AppendQuestionHandler.class);
            add(RewardSelectHandler.class);
            add(DeleteQuestionHandler.class);
            add(AcceptAnswerHandler.class);
            add(ChangeTitleHandler.class);
            add(PayResultHandler.class);
            add(OpenH5Handler.class);
            add(PostUrlHandler.class);
            add(SpecialAppHandler.class);
            add(QuestionHandler.class);
            add(ArticleHandler.class);
            add(SaveImageHandler.class);
        }
    };

}
