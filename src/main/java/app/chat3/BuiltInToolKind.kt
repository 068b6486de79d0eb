package app.chat3

/** The built in tool kind values its callers name. */
enum class BuiltInToolKind {
    None,
    SourceEditor,
    ShellExecute,
    SearchSource,
    PicBrowser,
    Browser,
    TextRender,
}
