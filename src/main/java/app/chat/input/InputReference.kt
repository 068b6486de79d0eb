/*
 * Describes one reference attached to chat input, with display, icon, skill, file, preview and
 * annotation details, most of them optional.
 */
package app.chat.input

/**
 * Only label is required; id defaults to the label, so two references built from the same label
 * compare equal unless another field differs.
 */
data class InputReference(
    val label: String,
    val id: String = label,
    val key: String = "",
    val iconUrl: String? = null,
    val darkIconUrl: String? = null,
    val legacySubOfficeId: String? = null,
    val rawLegacySubOfficeId: String? = null,
    val inputFrameConfig: InputFrameConfig? = null,
    val refType: String? = null,
    val displayText: String? = null,
    val skillName: String? = null,
    val fileType: String? = null,
    val fileName: String? = null,
    val fromSkillBar: Int? = null,
    val forceGenericSkillIcon: Boolean = false,
    val showIcon: Boolean = true,
    val previewUrl: String? = null,
    val thumbnailUrl: String? = null,
    val annotationIndex: Int? = null,
    val annotationCropRect: Bounds? = null
) {
    /**
     * Prints every constructor field in declaration order under the AltavikInputReference name
     * instead of the class name.
     */
    override fun toString(): String =
        "AltavikInputReference(label=$label, id=$id, key=$key, iconUrl=$iconUrl, darkIconUrl=$darkIconUrl, " +
            "legacySubOfficeId=$legacySubOfficeId, rawLegacySubOfficeId=$rawLegacySubOfficeId, " +
            "inputFrameConfig=$inputFrameConfig, refType=$refType, displayText=$displayText, " +
            "skillName=$skillName, fileType=$fileType, fileName=$fileName, fromSkillBar=$fromSkillBar, " +
            "forceGenericSkillIcon=$forceGenericSkillIcon, showIcon=$showIcon, previewUrl=$previewUrl, " +
            "thumbnailUrl=$thumbnailUrl, annotationIndex=$annotationIndex, " +
            "annotationCropRect=$annotationCropRect)"
}
