/*
 * Groups tool-name strings into fixed sets by kind, and answers membership questions after
 * trimming the name. allToolNames is the union of the draft, search, calendar write, calendar read
 * and drive sets. The timezone set is not part of it, so for "zoom_get_timezone" isTimezoneTool is
 * true and isKnownTool is false.
 */
package app.chat3;

import java.util.Set;

public final class ToolNameSets {
    public static final ToolNameSets instance = new ToolNameSets();

    public static final Set<String> timezoneTools = kotlin.collections.SetsKt.setOf("outlook_get_timezone", "gcalendar_get_timezone", "zoom_get_timezone");
    public static final Set<String> draftTools = kotlin.collections.SetsKt.setOf("gmail_draft_message", "outlook_draft_emails");
    public static final Set<String> searchTools = kotlin.collections.SetsKt.setOf("gmail_search_messages", "outlook_search_emails");
    public static final Set<String> calendarWriteTools = kotlin.collections.SetsKt.setOf(
        "gcalendar_create_event", "gcalendar_modify_event",
        "outlook_create_event", "outlook_modify_event"
    );
    public static final Set<String> calendarReadTools = kotlin.collections.SetsKt.setOf("gcalendar_get_events", "outlook_list_events", "outlook_search_events", "outlook_get_event");
    public static final Set<String> driveTools = kotlin.collections.SetsKt.setOf(
        "gdrive_list_items", "gdrive_create_file", "gdrive_get_file_content", "gdrive_search_files",
        "onedrive_create_folder", "onedrive_delete_file", "onedrive_get_file_content", "onedrive_search_files", "onedrive_upload_file", "onedrive_list_files"
    );
    /**
     * Built from the other static fields, so those must be declared above it: Java initializes
     * statics in text order, and a set declared below would still be null here.
     */
    public static final Set<String> allToolNames = kotlin.collections.SetsKt.plus(
        kotlin.collections.SetsKt.plus(kotlin.collections.SetsKt.plus(kotlin.collections.SetsKt.plus(draftTools, searchTools), calendarWriteTools), calendarReadTools),
        driveTools
    );

    public final boolean isTimezoneTool(String toolName) {
        // The name goes through StringsKt.trim before lookup; null becomes "", which no set contains,
        // so the result is false.
        return timezoneTools.contains(toolName != null ? kotlin.text.StringsKt.trim((CharSequence) toolName).toString() : "");
    }

    public final boolean isKnownTool(String toolName) {
        // Trimmed the same way as in isTimezoneTool, so " gcalendar_get_events " matches and null
        // gives false.
        return allToolNames.contains(toolName != null ? kotlin.text.StringsKt.trim((CharSequence) toolName).toString() : "");
    }

    /**
     * These getters return the same shared static set objects on every call.
     */
    public final Set<String> getTimezoneTools() {
        return timezoneTools;
    }

    public final Set<String> getDraftTools() {
        return draftTools;
    }

    public final Set<String> getSearchTools() {
        return searchTools;
    }

    public final Set<String> getCalendarReadTools() {
        return calendarReadTools;
    }

    public final Set<String> getCalendarWriteTools() {
        return calendarWriteTools;
    }

    public final Set<String> getDriveTools() {
        return driveTools;
    }
}
