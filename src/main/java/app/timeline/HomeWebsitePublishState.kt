/*
 * Holds only Hidden, so any value of this type is Hidden.
 */
package app.timeline

enum class HomeWebsitePublishState {
    Hidden,
}
