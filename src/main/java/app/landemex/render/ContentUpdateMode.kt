package app.landemex.render

/** The content update mode values its callers name. */
enum class ContentUpdateMode {
    ExplicitRequest,
    AppendOrStreaming,
}
