/*
 * Optional top, bottom, left and right integers for image processing, serializable via
 * kotlinx.serialization and java.io.
 */
package com.cybetor.core.models.chat

import java.io.Serializable

import kotlinx.serialization.Serializable as KSerializable

/**
 * The alias avoids a name clash with java.io.Serializable, which the class also implements.
 */
@KSerializable
data class ChatV2ImageProcessParams(
    val top: Int? = null,
    val bottom: Int? = null,
    val left: Int? = null,
    val right: Int? = null
) : Serializable
