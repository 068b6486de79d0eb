package app.chat3

/** How a tool card is rendered on the machine side; None for a tool with no special rendering. */
enum class CardStatus {
    None,
    TextRender,
    Browser,
    PicBrowser,
    ShellExecute,
    SourceEditor,
    SearchSource,
}
