package app.landemex.render

import app.timeline.ProjectDetailItem

/**
 * 判断 Timeline 项是否为内容行。
 *
 * - 被隐藏的项不算；
 * - ProjectHeaderDetected 仅当 derivedInAssistantBody == false 时算作内容行；
 * - UserReference 项跳过。
 */
fun isTimelineContentRow(item: ProjectDetailItem): Boolean {
    // Hidden items are rejected before any event check.
    if (item.hideFromContent != null) return false
    if (item.hideReason != null) return false
    val event = item.landeMexEvent
    // A project header returns here, so it never reaches the schema check below.
    if (event is LandeMexEvent.ProjectHeaderDetected) return !event.derivedInAssistantBody
    if (event?.schemaName == USER_REFERENCE_SCHEMA) return false
    return true
}
