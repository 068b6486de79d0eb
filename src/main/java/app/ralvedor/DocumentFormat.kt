/*
 * Lists two document formats, Markdown and Html; no others exist here.
 */
package app.ralvedor

enum class DocumentFormat {
    Markdown,
    Html,
}
