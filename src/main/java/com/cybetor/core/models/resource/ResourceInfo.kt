package com.cybetor.core.models.resource

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * 资源详情数据类
 */
@Serializable
data class ResourceInfo(
    val id: String = "",
    val name: String = "",

    /** 资源类型 */
    val type: ResourceType = ResourceType.FILE,

    @SerialName("table_type")
    val tableType: String = "",

    val icon: String = "",

    /** 父级 id */
    @SerialName("parent_id")
    val parentId: String = "",

    /** 父知识库 id */
    @SerialName("parent_knowledge_id")
    val parentKnowledgeId: String = "",

    /** 父文件夹 id */
    @SerialName("parent_folder_id")
    val parentFolderId: String = "",

    /** 文件 id */
    @SerialName("file_id")
    val fileId: String = "",

    /** 文件名 */
    @SerialName("file_name")
    val fileName: String = "",

    /** 文件类型 */
    @SerialName("file_type")
    val fileType: String = "",

    /** 文件 icon */
    @SerialName("file_icon")
    val fileIcon: String = "",

    /** 文件大小 */
    @SerialName("file_size")
    val fileSize: Long = 0,

    val size: Long = 0,

    /** 文件 url */
    @SerialName("file_url")
    val fileUrl: String = "",

    /** 文件数量 */
    @SerialName("file_num")
    val fileNum: Int = 0,

    /** 原始 url */
    @SerialName("original_url")
    val originalUrl: String = "",

    /** 预览 url */
    @SerialName("preview_url")
    val previewUrl: String = "",

    val url: String = "",

    /** 缩略图 url */
    @SerialName("thumbnail_url")
    val thumbnailUrl: String = "",

    /** 外部 id */
    @SerialName("out_id")
    val outId: String = "",

    /** 所属资源来源 */
    val source: ResourceSource = ResourceSource.KNOWLEDGE,

    /** 资源状态 */
    @Serializable(with = ResourceStatusSerializer::class)
    val status: ResourceStatus = ResourceStatus.ANALYZE_SUCCESS,

    /** 更新时间（原始） */
    @SerialName("biz_updated")
    val bizUpdatedRaw: JsonElement? = null,

    /** 创建时间（原始） */
    @SerialName("created")
    val createdRaw: JsonElement? = null,

    @SerialName("updated_at")
    val updatedAtRaw: JsonElement? = null,

    @SerialName("created_at")
    val createdAtRaw: JsonElement? = null,

    /** 时间戳 */
    @SerialName("unix_time")
    val unixTime: Long = 0,

    /** 关联项目数 */
    @SerialName("project_cnt")
    val projectCnt: Int = 0,

    /** 模板类型 */
    @SerialName("template_type")
    val templateType: Int? = null,

    /** 业务类型 */
    @SerialName("business_type")
    val businessType: String = "",

    @SerialName("agent_ref_type")
    val agentRefType: String = "",

    /** 时长 */
    val duration: Int? = null,

    @SerialName("is_favorite")
    val isFavorite: Boolean = false,

    /** 是否允许删除 */
    @SerialName("allow_delete")
    val allowDelete: Boolean = true,
)
