package app.markdown.spans

/** Horizontal alignment of a markdown table column, from its separator cell (":---", "---:", ":---:"). */
enum class TableAlignment {
    Start,
    Center,
    End,
}
