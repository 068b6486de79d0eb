/*
 * Serializable record of how a user template is displayed: its id, name, file type, URL, first
 * image and type codes, with every field nullable and no defaults.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable

@Serializable
data class LandeMexUserTemplateDisplayFact(
    val id: String?,
    val name: String?,
    val fileType: String?,
    val url: String?,
    val templateFirstImage: String?,
    val templateType: Int?,
    val templateTypeL2: String?,
)
