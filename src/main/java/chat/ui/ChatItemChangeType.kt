package chat.ui

/** The chat item change type values its callers name. */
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
