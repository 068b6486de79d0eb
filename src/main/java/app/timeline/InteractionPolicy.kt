/*
 * Second part of a timeline render context; project detail passes ENABLED.
 */
package app.timeline

enum class InteractionPolicy {
    ENABLED,
}
