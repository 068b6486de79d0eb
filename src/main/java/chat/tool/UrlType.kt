package chat.tool

/**
 * What a tool's browser link points at, as ToolPayloadParser.classifyUrlKind sorts it by its
 * extension and scheme.
 */
enum class UrlType {
    Unknown,
    Pdf,
    Document,
    Browser,
}
