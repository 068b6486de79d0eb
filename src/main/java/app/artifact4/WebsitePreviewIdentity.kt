/*
 * Values that identify a website preview: host epoch, generation, URL and pre-auth flag.
 */
package app.artifact4

data class WebsitePreviewIdentity(
    val hostEpoch: String,
    val sourceGeneration: Long,
    val contentUrl: String,
    val requiresPreAuth: Boolean,
)
