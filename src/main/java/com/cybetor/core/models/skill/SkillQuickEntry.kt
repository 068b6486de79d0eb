/*
 * Holds one skill quick-entry item that is read from JSON through kotlinx.serialization and passed
 * between Android components as a Parcelable. The writeToParcel method and Creator must handle
 * fields in the same order: the enabled flag, title, sort and iconUrl.
 */
package com.cybetor.core.models.skill

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SkillQuickEntry(
    val enabled: Boolean = true,
    val title: String = "",
    val sort: Int = 0,
    @SerialName("icon_url")
    val iconUrl: String = "",
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // Parcel has no boolean writer here, so enabled is stored as 1 or 0.
        dest.writeInt(if (enabled) 1 else 0)
        dest.writeString(title)
        dest.writeInt(sort)
        dest.writeString(iconUrl)
    }

    class Creator : Parcelable.Creator<SkillQuickEntry> {
        /**
         * Reads back in write order; any nonzero int means enabled.
         */
        override fun createFromParcel(parcel: Parcel): SkillQuickEntry =
            SkillQuickEntry(
                enabled = parcel.readInt() != 0,
                title = parcel.readString()!!,
                sort = parcel.readInt(),
                iconUrl = parcel.readString()!!,
            )

        override fun newArray(size: Int): Array<SkillQuickEntry?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkillQuickEntry> = Creator()
    }
}
