/*
 * Wraps a single reason string as an immutable value compared by value.
 */
package app.timeline

internal data class Diagnostic(
  val reason: String,
)
