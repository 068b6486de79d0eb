package artifact.family

import app.artifact6.ArtifactWebsitePublishDisplay
import com.altavik.shared.artifact.internal.website.BadgeVisibility
import com.altavik.shared.artifact.internal.website.ShareScope

/**
 * A website interaction reduced to analytics fields.
 */
data class ArtifactFamilyWebsiteAnalyticsAction(
    val action: String,
    val display: ArtifactWebsitePublishDisplay,
    val result: String,
    val errorMessage: String,
    val nextAuth: ShareScope?,
    val nextWatermark: BadgeVisibility?,
    val publishAction: String,
    val membership: String,
)
