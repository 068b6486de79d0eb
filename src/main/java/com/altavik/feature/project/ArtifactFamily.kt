package com.altavik.feature.project

/**
 * How a project card's agent icon is laid out: one skill's icon, or a grid of up to four skills'
 * icons (see resolveIconLayout).
 */
sealed interface ArtifactFamily {
    data class Single(val skillId: String) : ArtifactFamily

    data class Multi(val skillIds: List<String>) : ArtifactFamily
}
