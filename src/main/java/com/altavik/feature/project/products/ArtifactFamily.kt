package com.altavik.feature.project.products

/**
 * The page a create-with-file entry was opened from. The key travels in the sheet's arguments and
 * is the value analytics report as "from".
 */
enum class ArtifactFamily(val key: String) {
    ARTIFACT_PAGE("artifact_page"),
    ARTIFACT_DETAIL("artifact_detail");

    val trackingName: String
        get() = key

    companion object {
        /** An unknown or missing key counts as the artifact page. */
        fun fromKey(key: String?): ArtifactFamily = entries.firstOrNull { it.key == key } ?: ARTIFACT_PAGE

        fun fromString(value: String?): ArtifactFamily = fromKey(value)
    }
}
