package com.altavik.shared.share.data.model

/**
 * Who can open a shared session or artifact: only its owner, or anyone with the link. value is
 * the open_status the server keeps.
 */
enum class ShareStatus(val value: String) {
    Private("private"),
    Readable("readable"),
    ;

    val wireName: String get() = value

    companion object {
        /** An unknown or missing value reads as Private. */
        fun fromValue(value: String?): ShareStatus = entries.firstOrNull { it.value == value } ?: Private

        fun fromValue(readable: Boolean): ShareStatus = if (readable) Readable else Private
    }
}
