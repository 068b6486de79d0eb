package artifact

/** What the first bytes of a mermaid preview's file turn out to be (see ArtifactDetector). */
enum class ArtifactFamily {
    FULL_HTML,
    SVG,
    MERMAID,
    UNKNOWN
}
