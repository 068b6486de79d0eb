/*
 * Wraps a ChatMessageType kind as an immutable value compared by value.
 */
package app.timeline

internal data class Render(
  val kind: ChatMessageType,
)
