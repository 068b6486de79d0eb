/*
 * Describes a group of skill input options, decoded by kotlinx.serialization with snake_case JSON
 * keys mapped to camelCase properties, and hand-written Parcelable for passing between Android
 * components. Missing JSON fields fall back to empty defaults. writeToParcel and CREATOR must
 * handle fields in exactly the same order.
 */
package com.cybetor.core.models.skill

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SkillInputOptionGroup(
    val key: String = "",
    val title: String = "",
    @SerialName("sheet_title")
    val sheetTitle: String = "",
    val type: String = "",
    @SerialName("default_value")
    val defaultValue: String = "",
    @SerialName("items")
    val options: List<SkillInputOption> = emptyList()
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(title)
        dest.writeString(sheetTitle)
        dest.writeString(type)
        dest.writeString(defaultValue)
        // The option count goes first, so the reader knows how many nested SkillInputOption
        // records follow in the parcel.
        dest.writeInt(options.size)
        options.forEach { option ->
            option.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SkillInputOptionGroup> {
            override fun createFromParcel(parcel: Parcel): SkillInputOptionGroup {
                // Fields are read in the order writeToParcel wrote them. A null string throws, via
                // the non-null assertion.
                return SkillInputOptionGroup(
                    key = parcel.readString()!!,
                    title = parcel.readString()!!,
                    sheetTitle = parcel.readString()!!,
                    type = parcel.readString()!!,
                    defaultValue = parcel.readString()!!,
                    options = List(parcel.readInt()) {
                        // Each option is rebuilt in turn with SkillInputOption's own Parcelable
                        // creator.
                        parcelableCreator<SkillInputOption>().createFromParcel(parcel)
                    }
                )
            }

            override fun newArray(size: Int): Array<SkillInputOptionGroup?> = arrayOfNulls(size)
        }
    }
}
