package app.chat3

/** Type of a chat card, by the card_type value on the wire; a value not known is Unknown. */
enum class CardType(val value: String) {
    User("user"),
    Assistant("assistant"),
    AgentThinking("agent_thinking"),
    FinalAnswer("final_answer"),
    UseTool("use_tool"),
    MultiUseToolList("multi_use_tool_list"),
    Artifact("artifact"),
    ArtifactStream("artifact_stream"),
    PptSlides("ppt_slides"),
    PlanUpdate("plan_update"),
    Progress("progress"),
    Suggestion("suggestion"),
    SkillSuggestion("skill_suggestion"),
    CapabilityGuide("capability_guide"),
    DocAssistant("doc_assistant"),
    RouterInfo("router_info"),
    IconAnnotation("icon_annotation"),
    CreateSchedule("create_schedule"),
    AppProjectHeader("app_project_header"),
    SessionTitle("session_title"),
    SoftInterceptHit("soft_intercept_hit"),
    InjectSignal("inject_signal"),
    InjectReceived("inject_received"),
    InjectFailed("inject_failed"),
    CancelInject("cancel_inject"),
    MarkWallAbort("mark_wall_abort"),
    UserAbort("user_abort"),
    Heartbeat("heartbeat"),
    Delete("delete"),
    Finish("finish"),
    Aborted("aborted"),
    Error("error"),
    Unknown("");

    /** The card_type value, as it goes on the wire. */
    val wireName: String get() = value

    companion object {
        fun fromValue(value: String?): CardType =
            entries.firstOrNull { it != Unknown && it.value == value?.trim() } ?: Unknown
    }
}
