/*
 * Creates three thread pools lazily, each on the first submit to it, and routes each task through
 * a matching execute method that wraps it in a ChatCard with a label. The pools live in static
 * fields that are created once and then reused.
 */
package engine.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 三个线程池：
 * 1、trackerExecutor
 * 2、logExecutor
 * 3、commonExecutor
 */
public abstract class ExecutorManager {

    /**
     * Volatile, so a pool created on one thread is seen by others reading these fields.
     */
    public static volatile ThreadPoolExecutor trackerExecutor = null;
    public static volatile ThreadPoolExecutor logExecutor = null;
    public static volatile ThreadPoolExecutor commonExecutor = null;

    /**
     * 公用线程池 ：TorleLiaCommon
     */
    public static void initCommonExecutor() {
        if (commonExecutor != null) {
            return;
        }
        // With zero core threads and a SynchronousQueue, each submit that finds no idle thread
        // starts a new one. Idle threads end after 60 seconds.
        commonExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), r -> new Thread(r, "TorleLiaCommon"), new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * 日志上传线程池 ：TorleLiaTracker
     */
    public static synchronized void initLogExecutor() {
        if (logExecutor != null) {
            return;
        }
        // One thread and an unbounded queue run log tasks one at a time, in submission order.
        logExecutor = new ThreadPoolExecutor(1, 1, 1000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), r -> new Thread(r, "TorleLiaTracker"), new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * Tracker 线程池 ：TorleLiaTracker
     */
    public static synchronized void initTrackerExecutor() {
        if (trackerExecutor != null) {
            return;
        }
        // The unbounded queue is never full, so the pool stays at its two core threads and queues
        // the rest.
        trackerExecutor = new ThreadPoolExecutor(2, 10, 1000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), r -> new Thread(r, "TorleLiaTracker"), new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * Tracker 线程池 ：TorleLiaTracker
     */
    public static void executeTracker(Runnable runnable) {
        initTrackerExecutor();
        // Initialising first ensures the field is non-null before execute is called.
        trackerExecutor.execute(new ChatCard(runnable, "TorleLiaTracker"));
    }

    /**
     * 公用线程池 ：TorleLiaCommon
     */
    public static void executeCommon(Runnable runnable) {
        initCommonExecutor();
        commonExecutor.execute(new ChatCard(runnable, "TorleLiaCommon"));
    }

    /**
     * 日志上传线程池 ：TorleLiaLogReport
     */
    public static void executeLogReport(Runnable runnable) {
        initLogExecutor();
        logExecutor.execute(new ChatCard(runnable, "TorleLiaLogReport"));
    }
}
