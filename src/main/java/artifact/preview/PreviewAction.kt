package artifact.preview

/** An action offered on an artifact preview's menu. */
enum class PreviewAction {
    Quote,
    Share,
    SaveToKnowledge,
    Download
}
