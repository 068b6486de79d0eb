/*
 * Holds one skill's details, decoded from JSON by kotlinx.serialization using the snake_case keys
 * in the annotations and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order and encoding, because
 * a Parcel carries no field names. Booleans travel as ints, each nullable nested object is
 * preceded by a 0/1 presence flag, and the option group list is preceded by its size.
 */
package com.cybetor.core.models.skill

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Any JSON key that is missing takes the default shown here. supportUserRemove is the only boolean
 * that defaults to true. name, description and updated have no SerialName, so their JSON keys are
 * the property names.
 */
@Serializable
data class SkillDetail(
    @SerialName("skill_id") val skillId: String = "",
    @SerialName("skill_key") val skillKey: String = "",
    val name: String = "",
    val description: String = "",
    @SerialName("prompt_case") val promptCase: List<String> = emptyList(),
    @SerialName("prompt_ref_case") val promptRefCase: List<String> = emptyList(),
    @SerialName("skill_file_url") val skillFileUrl: String = "",
    @SerialName("legacy_sub_office_id") val legacySubOfficeId: String = "",
    @SerialName("origin_file_id") val originFileId: String = "",
    @SerialName("author_name") val authorName: String = "",
    @SerialName("author_type") val authorType: Int = 0,
    @SerialName("is_official") val isOfficial: Boolean = false,
    @SerialName("is_public") val isPublic: Boolean = false,
    @SerialName("is_default") val isDefault: Boolean = false,
    @SerialName("light_icon") val lightIcon: String = "",
    @SerialName("dark_icon") val darkIcon: String = "",
    @SerialName("icon_url") val iconUrl: String = "",
    @SerialName("source_type") val sourceType: Int = 0,
    @SerialName("is_added") val isAdded: Boolean = false,
    @SerialName("auto_invoke") val autoInvoke: Boolean = false,
    @SerialName("add_type") val addType: Int = 0,
    @SerialName("min_membership_type") val minMembershipType: String = "",
    @SerialName("skill_stars") val skillStars: Double = 0.0,
    @SerialName("translation_status") val translationStatus: Int = 0,
    @SerialName("support_user_remove") val supportUserRemove: Boolean = true,
    val updated: Long = 0,
    @SerialName("input_frame_config") val inputFrameConfig: SkillInputFrameConfig? = null,
    @SerialName("option_groups") val optionGroups: List<SkillInputOptionGroup> = emptyList(),
    @SerialName("model_selector") val modelSelector: SkillInputModelSelector? = null,
    @SerialName("quick_entry") val quickEntry: SkillQuickEntry? = null
) : Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<SkillDetail> {
            // Reads values in the order writeToParcel wrote them, so adding or moving a field
            // means changing both methods in the same way. The !! calls rely on the writer having
            // written these strings and lists from non-null properties.
            override fun createFromParcel(parcel: Parcel) = SkillDetail(
                skillId = parcel.readString()!!,
                skillKey = parcel.readString()!!,
                name = parcel.readString()!!,
                description = parcel.readString()!!,
                promptCase = parcel.createStringArrayList()!!,
                promptRefCase = parcel.createStringArrayList()!!,
                skillFileUrl = parcel.readString()!!,
                legacySubOfficeId = parcel.readString()!!,
                originFileId = parcel.readString()!!,
                authorName = parcel.readString()!!,
                authorType = parcel.readInt(),
                isOfficial = parcel.readInt() != 0,
                isPublic = parcel.readInt() != 0,
                isDefault = parcel.readInt() != 0,
                lightIcon = parcel.readString()!!,
                darkIcon = parcel.readString()!!,
                iconUrl = parcel.readString()!!,
                sourceType = parcel.readInt(),
                isAdded = parcel.readInt() != 0,
                autoInvoke = parcel.readInt() != 0,
                addType = parcel.readInt(),
                minMembershipType = parcel.readString()!!,
                skillStars = parcel.readDouble(),
                translationStatus = parcel.readInt(),
                supportUserRemove = parcel.readInt() != 0,
                updated = parcel.readLong(),
                inputFrameConfig = if (parcel.readInt() == 0) null else parcelableCreator<SkillInputFrameConfig>().createFromParcel(parcel),
                optionGroups = List(parcel.readInt()) { SkillInputOptionGroup.CREATOR.createFromParcel(parcel) },
                modelSelector = if (parcel.readInt() == 0) null else parcelableCreator<SkillInputModelSelector>().createFromParcel(parcel),
                quickEntry = if (parcel.readInt() == 0) null else SkillQuickEntry.CREATOR.createFromParcel(parcel)
            )

            // Returns an array of nulls for the framework to fill when it unparcels an array.
            override fun newArray(size: Int): Array<SkillDetail?> = arrayOfNulls(size)
        }
    }

    // Returns 0 because the parcel holds only plain values and nested parcelables, with no file
    // descriptors.
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(skillId)
        dest.writeString(skillKey)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeStringList(promptCase)
        dest.writeStringList(promptRefCase)
        dest.writeString(skillFileUrl)
        dest.writeString(legacySubOfficeId)
        dest.writeString(originFileId)
        dest.writeString(authorName)
        dest.writeInt(authorType)
        // Each boolean is written as 1 or 0, and the reader maps any nonzero int back to true.
        dest.writeInt(if (isOfficial) 1 else 0)
        dest.writeInt(if (isPublic) 1 else 0)
        dest.writeInt(if (isDefault) 1 else 0)
        dest.writeString(lightIcon)
        dest.writeString(darkIcon)
        dest.writeString(iconUrl)
        dest.writeInt(sourceType)
        dest.writeInt(if (isAdded) 1 else 0)
        dest.writeInt(if (autoInvoke) 1 else 0)
        dest.writeInt(addType)
        dest.writeString(minMembershipType)
        dest.writeDouble(skillStars)
        dest.writeInt(translationStatus)
        dest.writeInt(if (supportUserRemove) 1 else 0)
        // updated is written as a long and skillStars as a double, matching readLong and
        // readDouble in the reader.
        dest.writeLong(updated)
        // A null inputFrameConfig writes a single 0, and the reader then returns null without
        // reading further. A present value writes 1 followed by the object's own fields.
        inputFrameConfig.let {
            if (it == null) dest.writeInt(0) else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
        // The size goes first so the reader's List(size) knows how many groups to build. For
        // example, two groups write 2, then group A's fields, then group B's fields. An empty list
        // writes only 0.
        dest.writeInt(optionGroups.size)
        optionGroups.forEach { it.writeToParcel(dest, flags) }
        // Uses the same 0/1 presence flag as inputFrameConfig.
        modelSelector.let {
            if (it == null) dest.writeInt(0) else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
        // quickEntry is written last, so it is also the last value the reader consumes.
        quickEntry.let {
            if (it == null) dest.writeInt(0) else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
    }
}
