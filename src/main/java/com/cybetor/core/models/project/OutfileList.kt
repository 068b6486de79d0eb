package com.cybetor.core.models.project

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Output files of a project, grouped into podcast, doc and ppt lists plus a general list.
 */
@Serializable
data class OutfileList(
    @SerialName("podcast_list") val podcastList: List<FileInfoItem> = emptyList(),
    @SerialName("doc_list") val docList: List<FileInfoItem> = emptyList(),
    @SerialName("ppt_list") val pptList: List<FileInfoItem> = emptyList(),
    @SerialName("list") val list: List<FileInfoItem> = emptyList(),
)
