/*
 * Wraps a SuppressReason as an immutable value compared by value.
 */
package app.timeline

internal data class Suppress(
  val reason: SuppressReason,
)
