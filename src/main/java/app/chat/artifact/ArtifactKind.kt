package app.chat.artifact

/** Kind of an artifact a card produces; ArtifactKinds.parseKind reads it from the wire. */
enum class ArtifactKind {
    Skill,
    Ppt,
    Doc,
    Poster,
    Outline,
    File,
    Unknown,
}
