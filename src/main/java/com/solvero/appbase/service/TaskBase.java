/*
 * Base for background tasks: run() lowers the thread priority, tells listeners onStart, calls the
 * subclass's execute(), then blocks on a private lock until succeed() or fail() calls wake(), and
 * only then tells listeners onFinish. This lets execute() start asynchronous work and return while
 * the worker thread stays held until a result is reported. setProgress() moves the state to
 * running, and markQueued() moves an idle task to queued.
 */
package com.solvero.appbase.service;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务基类
 */
public abstract class TaskBase implements Runnable {
    public static final String TAG = "TaskBase";

    /** 尚未执行状态 */
    public static final int STATE_IDLE = 0;
    /** 等待执行状态 */
    public static final int STATE_QUEUED = 1;
    /** 正在执行状态 */
    public static final int STATE_RUNNING = 2;
    /** 停止状态 */
    public static final int STATE_STOPPED = 3;
    /** 失败状态 */
    public static final int STATE_FAILED = 4;
    /** 成功状态 */
    public static final int STATE_SUCCEEDED = 5;

    /** 任务名称 */
    private String name;
    /** 任务的监听器 */
    private List<TaskListener> listeners = new ArrayList<>();
    private final Object lock = new Object();

    private int state = STATE_IDLE;

    /**
     * Only ever set to true, by wake(). A task waits at most once, and a later run() of the same
     * instance would not block.
     */
    private boolean signaled = false;

    private Map<String, Object> extras;

    private int progress;

    private int total;

    public TaskBase(String name) {
        this.name = name;
        extras = new HashMap<>();
        progress = 0;
        total = 0;
    }

    public TaskBase() {
        this(null);
        this.name = (new Date()).toString() + this.toString();
    }


    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        for (TaskListener listener : listeners) {
            listener.onStart(this);
        }

        execute();
        // 等待succeed()或fail()被调用后才算执行完毕
        synchronized (lock){
            try {
                // The loop covers spurious wakeups. It also covers the case where wake() fired
                // before this thread took the lock: signaled is then already true and no wait
                // happens.
                while(!signaled){
                    lock.wait();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        Log.i(TAG, "线程执行完毕");

        for (TaskListener listener : listeners) {
            listener.onFinish(this);
        }
    }

    protected abstract void execute();

    protected synchronized void succeed() {
        // The waiting run() is released before state is set. Its onFinish callbacks can therefore
        // start on the worker thread before the state changes and while the loop below is still
        // running.
        wake();
        state = STATE_SUCCEEDED;
        for (TaskListener listener : listeners) {
            listener.onSucceed(this);
        }
    }

    protected synchronized void fail(int errCode, String message) {
        wake();
        state = STATE_FAILED;
        for (TaskListener listener : listeners) {
            listener.onFail(this, errCode, message);
        }
    }

    protected synchronized void setProgress(int progress, int total) {
        state = STATE_RUNNING;
        this.progress = progress;
        this.total = total;
        for (TaskListener listener : listeners) {
            listener.onProgress(this);
        }
    }

    protected synchronized void wake(){
        signaled=true;
        synchronized (lock){
            lock.notify();
        }
    }

    public void addListener(TaskListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TaskListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }


    /**
     * Called by TaskService before submitting. It has no effect once the task has left the idle
     * state.
     */
    void markQueued() {
        if (state == STATE_IDLE) {
            state = STATE_QUEUED;
        }
    }

    public String getName() {
        return name;
    }

    public int getTotal() {
        return total;
    }

    public int getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void putExtra(String key, Object obj) {
        extras.put(key, obj);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }
}
