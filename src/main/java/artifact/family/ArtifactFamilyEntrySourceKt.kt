/*
 * Turns where a family artifact was opened from into a fixed string, with two sources sharing one
 * key.
 */
package artifact.family

import com.cybetor.core.models.artifact.ArtifactFamilyEntrySource

/**
 * Maps each artifact entry source to its analytics key.
 */
internal fun ArtifactFamilyEntrySource.toAnalyticsKey(): String {
    // The when has no else branch, so a new source will not compile until it is mapped here.
    return when (this) {
        ArtifactFamilyEntrySource.MyWorksProjectList -> "my_works"
        ArtifactFamilyEntrySource.ProjectDetailMyWorks -> "my_works"
        ArtifactFamilyEntrySource.ProjectDetailArtifactCard -> "project_chatdoc"
        ArtifactFamilyEntrySource.ProjectProductsGatewayList -> "project_products"
    }
}
