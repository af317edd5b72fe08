package com.solvero.clcwapp.app_common.todo;

import android.content.Context;

import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.util.todo.TodoModel;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.bbs.TopicQAListActivity;
import com.solvero.clcwapp.main_menu.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicQaTodoModel extends TodoModel {

	@Override
	protected void show(Context context) {
		if (!ActivityCollector.isAnyForeground()) {
			ActivityCollector.finishAll();
			JsPageRouter.startJsActivity(context, SplashActivity.class);
		} else {
			if (ActivityCollector.getHomeActivity() != null) {
				try {
					JSONObject data = this.getDataAsJson();
					// These defaults reach the page unchanged when getDataAsJson returns null: a
					// null title and 0 for both ids.
					String title = null;
					int questionType = 0;
					int activityId = 0;
					if (data != null) {
						// The org.json opt methods return "" or 0 for a missing key instead of
						// throwing.
						title = data.optString("title");
						questionType = data.optInt("question_type");
						activityId = data.optInt("activity_id");
					}
					JsPageRouter.startJsActivity(context, TopicQAListActivity.class, title,
						questionType, activityId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Cleared whether or not a JSONException was caught, but only when a home activity
				// exists.
				this.clearCurrentTodo();
			}
		}
	}
}
