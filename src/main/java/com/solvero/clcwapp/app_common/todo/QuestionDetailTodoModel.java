package com.solvero.clcwapp.app_common.todo;

import android.content.Context;

import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.util.todo.TodoModel;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.bbs.QuestionDetailActivity;
import com.solvero.clcwapp.bbs.model.Question;
import com.solvero.clcwapp.main_menu.SplashActivity;

import org.json.JSONException;

/**
 * 提问详情代办的model
 */
public class QuestionDetailTodoModel extends TodoModel {

	@Override
	protected void show(Context context) {
		if (!ActivityCollector.isAnyForeground()) {
			ActivityCollector.finishAll();
			JsPageRouter.startJsActivity(context, SplashActivity.class);
		} else {
			if (ActivityCollector.getHomeActivity() != null) {
				try {
					// If parsing throws JSONException, the stack trace is printed and no detail
					// page is started.
					Question question = Question.parse(this.getDataAsJson());
					// The page is launched from the passed context. The home activity is only
					// checked to be non-null.
					JsPageRouter.startJsActivity(context, QuestionDetailActivity.class,
						question.questionUrl, question.questionId, question.questionType,
						question.status.isSuccess());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				this.clearCurrentTodo();
			}
		}
	}
}
