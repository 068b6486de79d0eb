package app.markdown.spans

/**
 * Alignment of a markdown table column, as the colons of its delimiter cell give it.
 */
enum class TableAlignment {
    Start,
    Center,
    End,
}
