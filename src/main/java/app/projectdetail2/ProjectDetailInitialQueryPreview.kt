package app.projectdetail2

import app.chat3.ChatV2UserInputTemplate

/**
 * Project 详情初始 query 与模板元信息。
 */
internal data class ProjectDetailInitialQueryPreview(
    val query: String,
    val template: ChatV2UserInputTemplate?,
)
