package app.timeline

/** What a ProjectDetailItem.Detail row unfolds: a turn's thinking, its tool calls or its artifacts. */
enum class ArtifactBundle {
    Thinking,
    Tools,
    Artifacts,
}
