package com.cybetor.core.models.chat

/**
 * Keys for passing a [ProjectDetailOpenRequest] and its version into ProjectDetail.
 */
object ProjectDetailOpenRouteKeys {
    const val ARG_OPEN_REQUEST: String = "project_detail_open_request"

    /**
     * Snake-case and camel-case spellings of the version key are distinct strings.
     */
    const val VERSION: String = "project_detail_version"
    const val VERSION_CAMEL: String = "projectDetailVersion"
}
