package app.artifact6

/** Where an artifact detail page's content is: first load, streaming, a final refresh, a skeleton, or ready. */
enum class ContentState {
    InitialLoading,
    Streaming,
    RefreshingFinal,
    PreviewSkeleton,
    PptPageSkeleton,
    CodeSkeleton,
    Ready
}
