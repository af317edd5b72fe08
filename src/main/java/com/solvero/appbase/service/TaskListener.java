/*
 * Callbacks TaskBase invokes: onStart before work, onProgress and onSucceed or onFail during it,
 * and onFinish last.
 */
package com.solvero.appbase.service;

public interface TaskListener {
    void onStart(TaskBase task);

    void onFail(TaskBase task, int errCode, String message);

    void onSucceed(TaskBase task);

    void onProgress(TaskBase task);

    void onFinish(TaskBase task);
}
