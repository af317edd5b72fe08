/*
 * Android service that drains the shared TaskQueue onto a single-thread executor, so tasks run one
 * at a time in dequeue order. Each start command submits every pending task with a logging
 * listener attached. The service stops itself once the queue reports no pending or unfinished
 * tasks, either right away or from a task's onFinish. getQueue() and getTasks() expose the
 * singleton queue and a snapshot of it.
 */
package com.solvero.appbase.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskService extends Service {

    public static final String TAG = "TaskService";

    private ExecutorService executor;

    private TaskListener taskListener = new TaskListener() {
        @Override
        public void onStart(TaskBase task) {
            synchronized (TaskService.this) {
                Log.i(TAG, "任务 " + task.getName() + " 准备执行");
            }
        }

        @Override
        public void onSucceed(TaskBase task) {
            synchronized (TaskService.this) {
                Log.i(TAG, "任务 " + task.getName() + " 执行成功");
            }
        }

        @Override
        public void onFail(TaskBase task, int errCode, String message) {
            synchronized (TaskService.this) {
                Log.w(TAG, "任务 " + task.getName() + " 执行出错 错误信息:" + errCode + " " + message);
            }
        }

        @Override
        public void onProgress(TaskBase task) {
            synchronized (TaskService.this) {
                Log.i(TAG, "任务 " + task.getName() + " 执行进度 " + task.getProgress() + "/" + task.getTotal());
            }
        }

        @Override
        public void onFinish(TaskBase task) {
            synchronized (TaskService.this) {
                Log.i(TAG, "任务 " + task.getName() + " 执行完毕");
                // Runs on the worker thread after TaskQueue's finish listener has already removed
                // this task, because dequeue attached that listener before this one was added. A
                // size of zero therefore means nothing remains.
                if (getQueue().size() == 0) {
                    TaskService.this.stopSelf();
                }
            }
        }
    };

    public TaskService() {
        Log.i(TAG, "构造方法已执行");
        // With one thread, a task whose execute() returns before succeed or fail keeps that thread
        // blocked in run() until the result arrives, which holds back later tasks.
        executor = Executors.newFixedThreadPool(1);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky only while tasks remain, so the system may recreate the service to continue. With
        // an empty queue, processQueue has already called stopSelf.
        return processQueue() ? START_STICKY : START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    public static void start(Context context) {
        Log.i(TAG, "准备开启服务");
        Intent intent = new Intent(context, TaskService.class);
        context.startService(intent);
    }

    public static TaskQueue getQueue() {
        return TaskQueue.getInstance();
    }

    private synchronized boolean processQueue() {
        while (getQueue().hasPending()) {
            TaskBase task = getQueue().dequeue();
            task.addListener(taskListener);
            task.markQueued();
            executor.submit(task);
        }
        if (getQueue().size() == 0) {
            this.stopSelf();
        }
        return getQueue().size() != 0;
    }

    private String formatSize(int size) {
        return String.format(Locale.CHINA, "%.2fkb", size / 1024f);
    }

    public static List<TaskBase> getTasks() {
        return getQueue().snapshot();
    }
}
