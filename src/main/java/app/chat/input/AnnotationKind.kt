package app.chat.input

/** The annotation kind values its callers name. */
enum class AnnotationKind {
    PIC_COMMENT_ANNOTATION,
    DEFAULT,
}
