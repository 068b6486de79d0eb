/*
 * Two constants: PIC_COMMENT_ANNOTATION and DEFAULT.
 */
package app.chat.input

enum class AnnotationKind {
    PIC_COMMENT_ANNOTATION,
    DEFAULT,
}
