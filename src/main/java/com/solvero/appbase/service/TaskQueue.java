/*
 * Process-wide store of tasks shared by TaskService. enqueue adds to a FIFO pending queue. dequeue
 * moves the head into the running set and attaches a listener whose onFinish removes it again, so
 * size() counts waiting tasks plus unfinished ones. Every method holds the TaskQueue monitor, and
 * the finish listener takes it too before touching the running set.
 */
package com.solvero.appbase.service;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * 用于管理待执行任务队列的单例对象
 */
public class TaskQueue {
    private static TaskQueue instance;
    private Queue<TaskBase> pending;
    private Set<TaskBase> running;

    /**
     * 这个监听器任务执行完毕时就从running列表删除
     */
    private TaskListener finishListener = new TaskListener() {
        @Override
        public void onStart(TaskBase task) {

        }

        @Override
        public void onSucceed(TaskBase task) {

        }

        @Override
        public void onFail(TaskBase task, int errCode, String message) {

        }

        @Override
        public void onProgress(TaskBase task) {

        }

        @Override
        public synchronized void onFinish(TaskBase task) {
            synchronized (TaskQueue.this) {
                running.remove(task);
            }
        }
    };

    private TaskQueue() {
        pending = new ArrayDeque<>();
        running = new HashSet<>();
    }

    static synchronized TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }

    public synchronized boolean enqueue(TaskBase task) {
        // Rejects null and any task already pending. A task that is currently running can still be
        // enqueued again.
        return task != null && !pending.contains(task) && pending.add(task);
    }

    synchronized boolean hasPending() {
        return !pending.isEmpty();
    }

    synchronized TaskBase dequeue() {
        if (hasPending()) {
            TaskBase task = pending.poll();
            task.addListener(finishListener);
            running.add(task);
            return task;
        }
        return null;
    }

    /**
     * Copies pending tasks in queue order, then running tasks in set order, so callers can iterate
     * without holding the queue lock.
     */
    synchronized List<TaskBase> snapshot() {
        List<TaskBase> snapshot = new ArrayList<>();
        try {
            for (TaskBase task : pending) {
                snapshot.add(task);
            }
            for (TaskBase task : running) {
                snapshot.add(task);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return snapshot;
    }

    synchronized int size() {
        return pending.size() + running.size();
    }


}
