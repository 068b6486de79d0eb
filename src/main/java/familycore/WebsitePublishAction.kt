package familycore

import app.artifact6.ArtifactWebsitePublishDisplay
import com.altavik.shared.artifact.internal.website.BadgeVisibility
import com.altavik.shared.artifact.internal.website.ShareScope

/** One website publish event the website child reports to the family page, for analytics. */
data class WebsitePublishAction(
    val name: String,
    val display: ArtifactWebsitePublishDisplay = ArtifactWebsitePublishDisplay(),
    val badgeVisibility: BadgeVisibility? = null,
    val access: ShareScope? = null,
    val membership: String = "",
    val result: String = "",
    val error: String = "",
    val buttonAction: String = "",
)
