/*
 * Describes what an artifact preview should show as a closed set of variants: a resource, a remote
 * URL, inline text, slide pages, an unsupported marker or nothing. Every variant is
 * kotlinx-serializable and also java.io.Serializable.
 */
package com.cybetor.core.models.artifact

import com.cybetor.core.models.resource.ResourceInfo
import kotlinx.serialization.Serializable

@Serializable
sealed class ArtifactPreviewSpec : java.io.Serializable {

    @Serializable
    data class Resource(
        val resource: ResourceInfo,
        val interactionDisabled: Boolean = false,
    ) : ArtifactPreviewSpec()

    @Serializable
    data class RemoteUrl(
        val url: String,
        val type: ArtifactType,
    ) : ArtifactPreviewSpec()

    @Serializable
    data class Text(
        val text: String,
        val type: ArtifactType = ArtifactType.Markdown,
    ) : ArtifactPreviewSpec()

    /**
     * All three page lists default to empty, and nothing here ties their lengths together.
     */
    @Serializable
    data class PptPages(
        val pageUrls: List<String> = emptyList(),
        val pageHtmls: List<String> = emptyList(),
        val pageBaseUrls: List<String> = emptyList(),
        val title: String = "",
        val fileType: String = "gen_ppt",
        val streaming: Boolean = false,
        val interactionDisabled: Boolean = false,
        val placeholderPageCount: Int = 0,
    ) : ArtifactPreviewSpec()

    /**
     * Every field has a default, so Unsupported() alone gives type Unknown with reason
     * renderer_not_ready.
     */
    @Serializable
    data class Unsupported(
        val type: ArtifactType = ArtifactType.Unknown,
        val fileType: String = "",
        val mimeType: String = "",
        val fileUrl: String = "",
        val artifactId: String = "",
        val reason: String = "renderer_not_ready",
    ) : ArtifactPreviewSpec()

    /**
     * Carries no data, and as a data object it is a single instance.
     */
    @Serializable
    data object Empty : ArtifactPreviewSpec()
}
