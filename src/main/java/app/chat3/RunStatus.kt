/*
 * Four run states: Running, Completed, or ended by Error or Aborted.
 */
package app.chat3

enum class RunStatus {
    Error,
    Aborted,
    Running,
    Completed,
}
