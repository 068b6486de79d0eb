package app.ralvedor

/** Kind of a thread item, one for each ThreadItem type. */
enum class ItemFamily {
    UserMessage,
    AgentMessage,
    Reasoning,
    Plan,
    CommandExecution,
    FileChange,
    InteractiveWidget,
    AltavikArtifact,
    WebSearch,
    McpToolCall,
    EmailDraft,
    BillingLimit,
    SoftIntercept,
    ServerRequest,
    Error,
}
