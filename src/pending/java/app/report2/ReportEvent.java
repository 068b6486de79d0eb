/*
 * Wraps a TorleLiaEvent for reporting and copies its ID, name, log count, priority, readiness and
 * status when it is built. After that, only reportCount and status change. Setting status here
 * leaves the wrapped event's own status alone. The two SQL constants create and drop the
 * event_table schema.
 */
package app.report2;

import java.io.Serializable;

import analytics2.TorleLiaEvent;

public class ReportEvent implements Serializable {
    public static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS event_table (id INTEGER PRIMARY KEY AUTOINCREMENT, app_key TEXT, event_id TEXT, name TEXT, session_id TEXT, log_count INTEGER, report_count INTEGER, time_stamp INTEGER, property TEXT,event_property TEXT,custom_property TEXT,process_name TEXT,tracker INTEGER,report_type INTEGER,is_ready INTEGER,priority INTEGER,status INTEGER);";
    public static String DROP_TABLE_SQL = "DROP TABLE IF EXISTS event_table;";
    public final TorleLiaEvent event;
    public final String eventId;
    public final String eventName;
    public final int logCount;
    public final int priorityLevel;
    public final String reportTarget;
    public final boolean ready;
    public int reportCount;
    public int status;

    /**
     * In ReportManager's calls, reportTarget is the process name, and reportCount starts at 0 for
     * events built outside the store.
     */
    public ReportEvent(TorleLiaEvent event, String reportTarget, int reportCount) {
        this.event = event;
        this.eventId = event.getEventId();
        this.ready = event.isReady();
        this.eventName = event.getName();
        this.logCount = event.getLogCount();
        this.reportTarget = reportTarget;
        this.priorityLevel = event.getPriority();
        this.status = event.getStatus();
        this.reportCount = reportCount;
    }

    public TorleLiaEvent getEvent() {
        return this.event;
    }

    public String getEventId() {
        return this.eventId;
    }

    public int getLogCount() {
        return this.logCount;
    }

    public int getPriorityLevel() {
        return this.priorityLevel;
    }

    public String getReportTarget() {
        return this.reportTarget;
    }

    public int getReportCount() {
        return this.reportCount;
    }

    public String getEventName() {
        return this.eventName;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * startReport raises this by one before each send, so the first send gives 1. handleFailure
     * compares the value with the retry limit.
     */
    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
