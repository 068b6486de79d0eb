/*
 * Generation progress value STREAMING only; no behaviour.
 */
package app.chat2

enum class GenerationProgress {
    STREAMING,
}
