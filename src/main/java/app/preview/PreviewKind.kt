package app.preview

/** Which preview screen a resource opens in (see PreviewTypeResolver and PreviewFragmentFactory). */
enum class PreviewKind {
    IMAGE,
    WEBSITE,
    VIDEO,
    AUDIO,
    PDF,
    MARKDOWN,
    PLAIN_TEXT,
    CODE,
    CSV,
    MERMAID,
    IPYNB,
    OFFICE_EXCEL,
    OFFICE_WORD,
    OFFICE_PPT,
    MINDMAP,
    EXTERNAL_URL,
    SVG,
    LOTTIE,
    UNSUPPORTED
}
