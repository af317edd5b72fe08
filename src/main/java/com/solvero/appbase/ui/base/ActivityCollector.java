/*
 * Keeps a static list of live BaseActivity instances: BaseActivity adds itself in onCreate and
 * removes itself in onDestroy. The list therefore runs in creation order, and its last entry is
 * the newest activity not yet destroyed. The queries scan this list, and the finish methods only
 * call finish, leaving removal to each activity's onDestroy.
 */
package com.solvero.appbase.ui.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity的统一管理
 */

public class ActivityCollector {
    private static final List<BaseActivity> activities = new ArrayList<>();

    static void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    static void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        for (BaseActivity activity : activities) {
            // Activities already finishing are skipped so finish is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static boolean containsActivity(BaseActivity activity) {
        return activities.contains(activity);
    }

    public static boolean isActivityOpen(Class<? extends BaseActivity> activityClass) {
        for (BaseActivity activity : activities) {
            if (activity.getClass() == activityClass) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasHomeActivity() {
        for (BaseActivity activity : activities) {
            if (activity.isHomeActivity()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first home activity in creation order, or null when none is registered.
     */
    public static BaseActivity getHomeActivity() {
        for (BaseActivity activity : activities) {
            if (activity.isHomeActivity()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * The most recently created activity still registered, or null when the list is empty.
     */
    public static BaseActivity getTopActivity() {
        if (!activities.isEmpty()) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    public static void finishNonHomeActivities() {
        for (BaseActivity activity : activities) {
            if (!activity.isHomeActivity() && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static boolean isAnyForeground() {
        for (BaseActivity activity : activities) {
            if (activity.isForeground()) {
                return true;
            }
        }
        return false;
    }
}
