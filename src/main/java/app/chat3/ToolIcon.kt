package app.chat3

/** The icon a tool card shows, by the kind of work the tool does; Unknown for a tool with none. */
enum class ToolIcon {
    Unknown,
    Search,
    Browse,
    Thinking,
    ImageProcessing,
    DataProcessing,
    Generate,
    Api,
    Card,
    Execute,
    Interaction,
    Jupyter,
    Knowledge,
    LoadSkill,
}
