/*
 * Holds one tracked event: identity and scheduling fields plus three JSON maps (properties,
 * customProperties and eventData) that dependencies such as GaidDependency fill in. Each map has
 * its own lock object. Its getter creates an empty JSONObject on first use under that lock, and
 * every put, remove and has call takes the same lock, so writers to one map are serialized while
 * the three maps can change independently. The put methods ignore null values and empty keys
 * without any error.
 */
package analytics2;

import android.text.TextUtils;

import analytics.track.TrackEventType;

import engine.util.Logger;

import org.json.JSONObject;

public class TorleLiaEvent {
    // volatile 确保多线程环境下的可见性
    public volatile JSONObject properties;
    // volatile 确保多线程环境下的可见性
    public volatile JSONObject customProperties;
    public volatile JSONObject eventData;
    public boolean ready;
    public String name;
    public String eventId;
    public String sessionId;
    public long timestamp;
    public String checkId;
    public int logCount;
    public int priority;
    // volatile 确保多线程环境下的可见性
    public volatile int status;
    public EventTracker reporter;
    public DependencyProxy tracker;
    public boolean storable;
    public final TrackEventType eventType;
    public volatile boolean closed;
    public int eventReportType;
    public final Object propertyLock;
    public final Object eventLock;
    public final Object customLock;
    public int sequence;

    /**
     * Defaults are storable true, not closed, logCount -1, priority 2 and eventReportType 2; the
     * three maps stay null until first reached through their getters.
     */
    public TorleLiaEvent(TrackEventType eventType, EventTracker reporter) {
        this.storable = true;
        this.closed = false;
        this.logCount = -1;
        this.priority = 2;
        this.eventReportType = 2;
        this.propertyLock = new Object();
        this.eventLock = new Object();
        this.customLock = new Object();
        this.eventType = eventType;
        this.reporter = reporter;
    }

    /**
     * getEventData re-enters the monitor already held, which Java allows, so creating the map and
     * putting into it happen as one step. JSONObject.put errors, such as a NaN or infinite number,
     * are logged rather than thrown.
     */
    public void putEventProperty(String key, Object value) {
        if (value != null && !TextUtils.isEmpty(key)) {
            try {
                synchronized (this.getEventLock()) {
                    this.getEventData().put(key, value);
                }
            } catch (Exception e) {
                Logger.error("TorleLiaEvent", "putPropertyEvent error", e);
            }

        }
    }

    /**
     * Same pattern for properties under propertyLock; an existing key is overwritten.
     */
    public void putProperty(String key, Object value) {
        if (value != null && !TextUtils.isEmpty(key)) {
            try {
                synchronized (this.getPropertyLock()) {
                    this.getProperties().put(key, value);
                }
            } catch (Exception e) {
                Logger.error("TorleLiaEvent", "putProperty error", e);
            }

        }
    }

    /**
     * Same pattern for customProperties under customLock.
     */
    public void putCustomProperty(String key, Object value) {
        if (value != null && !TextUtils.isEmpty(key)) {
            try {
                synchronized (this.getCustomLock()) {
                    this.getCustomProperties().put(key, value);
                }
            } catch (Exception e) {
                Logger.error("TorleLiaEvent", "putPropertyCustom error", e);
            }

        }
    }

    /**
     * Behaves exactly like putProperty, overwriting any existing value; only the logged message
     * differs.
     */
    public void updateProperty(String key, Object value) {
        if (value != null && !TextUtils.isEmpty(key)) {
            try {
                synchronized (this.getPropertyLock()) {
                    this.getProperties().put(key, value);
                }
            } catch (Exception e) {
                Logger.error("TorleLiaEvent", "updateProperty error", e);
            }

        }
    }

    /**
     * The check and the removal share one lock, so no other writer can change the key between
     * them; an empty key does nothing.
     */
    public void removeProperty(String key) {
        if (!TextUtils.isEmpty(key)) {
            synchronized (this.getPropertyLock()) {
                if (this.getProperties().has(key)) {
                    this.getProperties().remove(key);
                }

            }
        }
    }

    /**
     * Same as removeProperty, but for customProperties under customLock.
     */
    public void removeCustomProperty(String key) {
        if (!TextUtils.isEmpty(key)) {
            synchronized (this.getCustomLock()) {
                if (this.getCustomProperties().has(key)) {
                    this.getCustomProperties().remove(key);
                }

            }
        }
    }

    public Object getCustomLock() {
        return this.customLock;
    }

    public Object getPropertyLock() {
        return this.propertyLock;
    }

    public Object getEventLock() {
        return this.eventLock;
    }

    /**
     * An empty key returns false without calling getProperties, so the map is not created.
     */
    public boolean hasProperty(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            synchronized (this.getPropertyLock()) {
                return this.getProperties().has(key);
            }
        }
    }

    public boolean hasCustomProperty(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            synchronized (this.getCustomLock()) {
                return this.getCustomProperties().has(key);
            }
        }
    }

    public void setTracker(DependencyProxy tracker) {
        this.tracker = tracker;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEventReportType(int eventReportType) {
        this.eventReportType = eventReportType;
    }

    public void setLogCount(int logCount) {
        this.logCount = logCount;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Replaces the whole map under its lock; passing null makes the next getter create a fresh
     * empty object.
     */
    public void setProperties(JSONObject properties) {
        synchronized (this.getPropertyLock()) {
            this.properties = properties;
        }
    }

    public void setCustomProperties(JSONObject customProperties) {
        synchronized (this.getCustomLock()) {
            this.customProperties = customProperties;
        }
    }

    public void setEventData(JSONObject eventData) {
        synchronized (this.getEventLock()) {
            this.eventData = eventData;
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStorable(boolean storable) {
        this.storable = storable;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setReporter(EventTracker reporter) {
        this.reporter = reporter;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getCheckId() {
        return this.checkId;
    }

    public DependencyProxy getTracker() {
        return this.tracker;
    }

    public String getEventId() {
        return this.eventId;
    }

    /**
     * An explicitly set name wins. Otherwise the event type's track name is stored in name, so
     * later calls return it directly.
     */
    public String getName() {
        if (!TextUtils.isEmpty(this.name)) {
            return this.name;
        } else {
            this.name = this.eventType.getTrackEventName();
            return this.name;
        }
    }

    public int getEventReportType() {
        return this.eventReportType;
    }

    public TrackEventType getEventType() {
        return this.eventType;
    }

    public int getLogCount() {
        return this.logCount;
    }

    public int getPriority() {
        return this.priority;
    }

    /**
     * Returns the live map, not a copy. The lock covers only creation and the reference read, so
     * callers that iterate or modify it must take propertyLock themselves to stay serialized with
     * the put methods.
     */
    public JSONObject getProperties() {

        synchronized (this.getPropertyLock()) {
            if (this.properties == null) {
                this.properties = new JSONObject();
            }

            return this.properties;
        }
    }

    /**
     * Same lazy creation as getProperties, for customProperties under customLock.
     */
    public JSONObject getCustomProperties() {
        synchronized (this.getCustomLock()) {
            if (this.customProperties == null) {
                this.customProperties = new JSONObject();
            }

            return this.customProperties;
        }
    }

    /**
     * Same lazy creation as getProperties, for eventData under eventLock.
     */
    public JSONObject getEventData() {
        synchronized (this.getEventLock()) {
            if (this.eventData == null) {
                this.eventData = new JSONObject();
            }

            return this.eventData;
        }
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public int getStatus() {
        return this.status;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public EventTracker getReporter() {
        return this.reporter;
    }

    public int getSequence() {
        return this.sequence;
    }

    /**
     * Builds a one-line summary that starts on a new line. Reading the name may cache it through
     * getName, and the reporter must be non-null because its class name is printed.
     */
    @Override
    public String toString() {
        return "\nTorleLiaEvent name = " + this.getName() + ", type = " + this.getEventType().getTrackEventName() + ", eventID = " + this.getEventId() + ", sessionID = " + this.getSessionId() + ", timestamp = " + this.getTimestamp() + ", checkID = " + this.getCheckId() + ", logCount = " + this.getLogCount() + ", priority = " + this.getPriority() + ", status = " + this.getStatus() + ", isReady = " + this.isReady() + ", eventReportType = " + this.getEventReportType() + " ,tracker = " + this.getReporter().getClass().getSimpleName() + ", isStorage = " + this.isStorable();
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isStorable() {
        return this.storable;
    }

    public boolean isClosed() {
        return this.closed;
    }
}
