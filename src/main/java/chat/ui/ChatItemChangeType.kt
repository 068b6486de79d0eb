/*
 * Sixteen plain tags, each naming one kind of chat item change and carrying no data or behavior.
 */
package chat.ui

enum class ChatItemChangeType {
    TextDelta,
    ProjectHeaderChanged,
    UserAbortChanged,
    ErrorStatusChanged,
    ThinkingChanged,
    UseToolChanged,
    PlanTitleChanged,
    ExpandChanged,
    PlanChildrenChanged,
    MultiUseTitleChanged,
    MultiUseChildrenChanged,
    ToolStatus,
    IconAnnotationChanged,
    ScheduleChanged,
    CapabilityGuideChanged,
    ActionState,
}
