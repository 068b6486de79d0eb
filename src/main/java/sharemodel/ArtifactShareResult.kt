package sharemodel

import com.altavik.shared.share.data.model.ShareStatus

/** An artifact's share state as the share sheet shows it: its open status, link and share id. */
data class ArtifactShareResult(
    val shareStatus: String,
    val url: String,
    val shareId: String,
) {
    val isReadable: Boolean
        get() = ShareStatus.fromValue(shareStatus) == ShareStatus.Readable
}
