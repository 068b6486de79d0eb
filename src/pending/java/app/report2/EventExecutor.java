/*
 * Runs tasks on two lazily created thread pools, one reached through executeTrack and one through
 * executeReport. Each pool has four fixed threads and an unbounded queue. Every task is wrapped in
 * SafeTask, so an exception from one task is logged instead of ending its worker thread.
 */
package app.report2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import engine.util.Logger;

public class EventExecutor {
    public volatile ThreadPoolExecutor reportPool;
    public volatile ThreadPoolExecutor trackPool;

    public final ThreadPoolExecutor createTrackPool(){
        // With an unbounded queue, tasks are only rejected after shutdown, and DiscardPolicy then
        // drops them silently.
        return new ThreadPoolExecutor(
                4,  // 核心线程数为4
                4,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(), // 无界队列
                r -> new Thread(r, "EventLibraryThread"),  // 自定义线程工厂
                new ThreadPoolExecutor.DiscardPolicy()
        );
    }

    public final ThreadPoolExecutor createReportPool(){
        return new ThreadPoolExecutor(
                4,  // 核心线程数为4
                4,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(), // 无界队列
                r -> new Thread(r, "EventLibraryThread"),  // 自定义线程工厂
                new ThreadPoolExecutor.DiscardPolicy()
        );
    }

    public void executeTrack(Runnable task) {
        // Double-checked creation: the volatile field and the second check under the lock make
        // concurrent first calls share one pool.
        if(trackPool == null){
            synchronized (this) {
                if(trackPool == null){
                    trackPool = createReportPool();
                }
            }
        }
        // After shutdown the task is dropped without running.
        if(trackPool.isShutdown()) return;
        trackPool.execute(new SafeTask(task));
    }

    public void executeReport(Runnable task) {
        if(reportPool == null){
            synchronized (this) {
                if(reportPool == null){
                    reportPool = createTrackPool();
                }
            }
        }
        if(reportPool.isShutdown()) return;
        reportPool.execute(new SafeTask(task));
    }

    /**
     * 安全任务封装类，实现 Runnable 接口。
     * <p>
     * 用于执行提交的任务，并捕获任务执行过程中可能出现的异常，
     * 防止单个任务的异常导致整个线程终止。
     */
    public static final class SafeTask implements Runnable {

        public final Runnable task;

        public SafeTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (CursorUtils.isNull(task)) return;
            try {
                // Only Exception is caught; an Error still propagates to the worker thread.
                task.run();
            } catch (Exception e) {
                // 捕获任务执行异常并记录日志
                Logger.error("TrackManager", "execute error", e);
            }
        }
    }
}
