/*
 * Holds upload settings as immutable values with defaults: empty identifier strings and lists, a
 * file count limit of DEFAULT_FILE_COUNT_LIMIT, and ALL album media.
 */
package com.cybetor.core.models.add_resource

const val DEFAULT_FILE_COUNT_LIMIT = 10

data class ResourceUploadConfig(
    val projectId: String = "",
    val officeId: String = "",
    val questionId: String = "",
    val spaceId: String = "",
    val menus: List<ResourceUploadMenu> = emptyList(),
    val quickSkills: List<ResourceQuickSkillEntry> = emptyList(),
    val fileCountLimit: Int = DEFAULT_FILE_COUNT_LIMIT,
    val selectedIds: List<String> = emptyList(),
    val selectedVoiceMinutesAllReference: VoiceMinutesAllReference? = null,
    val fileSizeLimitBytes: Long = 0L,
    val allowedExtensions: List<String> = emptyList(),
    val localMimeTypes: List<String> = emptyList(),
    val albumMediaType: ResourceAlbumMediaType = ResourceAlbumMediaType.ALL,
    val memberBenefitCurrentCount: Int = -1,
) {
    /**
     * Subtracts selectedIds.size from fileCountLimit, so with the default limit of 10 and 3
     * selected ids the result is 7; it goes below zero when the selected ids outnumber the limit.
     */
    val selectableCount: Int
        get() = fileCountLimit - selectedIds.size
}
