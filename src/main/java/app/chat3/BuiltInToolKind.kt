/*
 * Built-in tool kinds, from None to TextRender; plain values.
 */
package app.chat3

enum class BuiltInToolKind {
    None,
    SourceEditor,
    ShellExecute,
    SearchSource,
    PicBrowser,
    Browser,
    TextRender,
}
