package app.timeline

/** The home website publish state values its callers name. */
enum class HomeWebsitePublishState {
    Hidden,
}
