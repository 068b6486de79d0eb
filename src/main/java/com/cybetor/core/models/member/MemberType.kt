/*
 * Lists the membership tiers; kotlinx.serialization reads and writes each tier by its lowercase
 * @SerialName instead of the constant name.
 */
package com.cybetor.core.models.member

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class MemberType {
    @SerialName("free") FREE,
    @SerialName("basic") BASIC,
    @SerialName("standard") STANDARD,
    @SerialName("pro") PRO,
    @SerialName("premium") PREMIUM,
    /**
     * The wire names here keep the underscore, as in "basic_v2".
     */
    @SerialName("basic_v2") BASIC_V2,
    @SerialName("plus_v2") PLUS_V2,
    @SerialName("ultra") ULTRA,
    @SerialName("unknown") UNKNOWN;
}
