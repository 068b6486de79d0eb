/*
 * Entry points that ArtifactFamilyEntryContext.source can record; kotlinx serializes them by
 * constant name.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
enum class ArtifactFamilyEntrySource {
    ProjectDetailArtifactCard,
    ProjectDetailMyWorks,
    MyWorksProjectList,
    ProjectProductsGatewayList,
}
