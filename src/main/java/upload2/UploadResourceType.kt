package upload2

/** What an upload carries; value is sent as the request's resource_type. */
enum class UploadResourceType(val value: Int) {
    FILE(1),
    URL(2),
}
