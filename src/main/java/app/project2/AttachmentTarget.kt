package app.project2

/**
 * The kind of artifact a file is converted into by create-with-file.
 */
enum class AttachmentTarget {
    Document,
    Ppt,
    Video,
    Podcast,
}
