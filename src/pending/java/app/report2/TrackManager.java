/*
 * Keeps one TrackManager per appId in a static map and puts a thin asynchronous front on a
 * TrackCore. The async methods submit work through the core executor's executeTrack. The work they
 * submit sends a tracked or updated event first to the core's event listener and then to its
 * processor, passes an event id to the report manager, or queries the database and hands the rows
 * to a callback. The constructor creates the core, inits it with the context, and only then
 * applies the config.
 */
package app.report2;

import android.content.Context;
import android.text.TextUtils;

import analytics2.TorleLiaEvent;

import engine.util.Logger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 工厂类，可保证同appId只有一个 TrackManager 实例
 */
public final class TrackManager {
    private static final String TAG = "TrackManager";
    public final TrackCore core;

    public void trackEventAsync(TorleLiaEvent event) {
        if (event == null) return;
        // Null events are dropped before any task is queued.
        core.getExecutor().executeTrack(() -> trackEvent(event));
    }

    public void updateEventAsync(TorleLiaEvent event) {
        if (event == null) return;
        core.getExecutor().executeTrack(() -> updateEvent(event));
    }

    public void sendNoticeAsync(String eventId) {
        core.getExecutor().executeTrack(() -> sendNotice(eventId));
    }

    public final void sendNotice(String eventId) {
        try {
            core.getReportManager().noticeEventId(eventId);
        } catch (Exception e) {
            Logger.error("TrackManager", "notice error", e);
        }
    }

    public void queryEventsAsync(String sql, String[] selectionArgs, QueryCallback callback) {
        core.getExecutor().executeTrack(() -> queryEvents(sql, selectionArgs, callback));
    }

    public final void queryEvents(String sql,
                             String[] selectionArgs,
                             QueryCallback callback) {
        // The sql and arguments are passed as given to the database lookup; with a null callback
        // the query still runs and its result is discarded.
        List<TorleLiaEvent> events = core.getDatabase()
                .getEventByEventName(sql, selectionArgs);
        if (callback != null) {
            callback.onResult(events);
        }
    }

    public interface QueryCallback {
        void onResult(List<TorleLiaEvent> events);
    }

    public void flush() {
        core.flush();
    }

    /**
     * The event listener sees onTrack before the processor's onTrack. An exception stops the
     * remaining call and is only logged.
     */
    public final void trackEvent(TorleLiaEvent event) {
        try {
            core.getEventListener().onTrack(event);
            core.getProcessor().onTrack(event);
        } catch (Exception e) {
            Logger.error(TAG, "trackEvent error", e);
        }
    }

    public final void updateEvent(TorleLiaEvent event) {
        try {
            // Same order as trackEvent: listener first, processor second, with any exception
            // ending the remaining call.
            core.getEventListener().onUpdate(event);
            core.getProcessor().onUpdate(event);
        } catch (Exception e) {
            Logger.error(TAG, "updateEvent error", e);
        }
    }


    public static TrackManager getInstance(String appId, Context context, TrackConfig config) {
        // A null or empty appId returns null instead of a manager.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        ConcurrentHashMap<String, TrackManager> instances = TrackManager.instances;
        // Locking the map makes the lookup and insert one step, so only one manager is built per
        // appId; a later call with the same appId ignores its context and config.
        synchronized (instances) {
            TrackManager manager = instances.get(appId);
            if (CursorUtils.isNull(manager)) {
                manager = new TrackManager(appId, context, config);
                instances.put(appId, manager);
            }
            return manager;
        }
    }


    /**
     * Nothing in this class removes an entry, so a manager stays registered for its appId once
     * created.
     */
    public static final ConcurrentHashMap<String, TrackManager> instances = new ConcurrentHashMap<>();

    /**
     * 构造函数，使用 appId、context 和配置初始化 TrackCore。
     *
     * @param appId   用于标识应用的唯一 ID，不能为 null。
     * @param context 应用程序的上下文信息，不能为 null。
     * @param config  上报配置。
     */
    public TrackManager(String appId, Context context, TrackConfig config) {
        core = new TrackCore(appId, this);
        core.init(context);
        core.setConfig(config);
    }

    public TrackCore getCore() {
        return core;
    }
}
