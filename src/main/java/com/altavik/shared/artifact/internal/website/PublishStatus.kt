package com.altavik.shared.artifact.internal.website

/** The server's "publish_status" of a website session. */
enum class PublishStatus(val code: Int) {
    Unpublished(0),
    Published(1);

    companion object {
        fun fromCode(code: Int?): PublishStatus = entries.firstOrNull { it.code == code } ?: Unpublished
    }
}
