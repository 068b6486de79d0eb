package app.publish.website

/** What the publish panel offers: a first publish, the published site, or an update to it. */
enum class PublishState {
    Publish,
    Published,
    Update
}
