/*
 * Keeps three lazily created RequestSender instances in static fields, each built by createQueue
 * and started before it is handed out. Every queue gets its own cached thread pool for response
 * dispatch. Each getter creates its queue on first use and returns the stored instance while the
 * field is non-null.
 */
package net.valroza;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import netcore.RequestSender;
import netcore.ResponseDispatcher;

public abstract class RequestQueues {

    public static RequestSender primaryQueue = null;
    public static RequestSender backupQueue = null;
    public static RequestSender fileQueue = null;

    /**
     * 创建请求队列
     */
    public static RequestSender createQueue() {
        // The queue is started here, so callers receive one that is already running; the integer 5
        // is passed through unchanged.
        RequestSender queue = new RequestSender(
                new LandeMexContentIntent(),
                new FolderActions(new ArtifactRequestParser()),
                5,
                new ResponseDispatcher(Executors.newCachedThreadPool(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        // All response threads from this pool share the same fixed name.
                        return new Thread(r, "solar_engine_response_thread");
                    }
                })));
        queue.start();
        return queue;
    }

    /**
     * Synchronized on the class, so concurrent first calls create a single file queue.
     */
    public static synchronized RequestSender getFileQueue() {
        if (fileQueue != null) {
            return fileQueue;
        }
        fileQueue = createQueue();
        return fileQueue;
    }

    /**
     * 获取主队列
     */
    public static synchronized RequestSender getPrimaryQueue() {
        if (primaryQueue != null) {
            return primaryQueue;
        }
        primaryQueue = createQueue();
        return primaryQueue;
    }

    public static RequestSender getBackupQueue() {
        if (backupQueue != null) {
            return backupQueue;
        }
        backupQueue = createQueue();
        return backupQueue;
    }
}
