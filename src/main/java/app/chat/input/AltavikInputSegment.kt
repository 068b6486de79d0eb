/*
 * One input text piece, optionally with a reference and its render mode.
 */
package app.chat.input

data class AltavikInputSegment(
    val text: String = "",
    val reference: InputReference? = null,
    val readonlyReferenceRenderMode: AnnotationKind = AnnotationKind.DEFAULT,
)
