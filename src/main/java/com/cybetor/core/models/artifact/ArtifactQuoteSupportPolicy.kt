package com.cybetor.core.models.artifact

import com.cybetor.core.models.resource.ResourceFileType

/**
 * Every overload returns true without reading its arguments: any scene and file type may be
 * quoted, including null or empty type strings or an empty vararg.
 */
object ArtifactQuoteSupportPolicy {

    // ===== 统一引用：支持全部文件类型 =====

    /**
     * 批量引用判定（全场景）。
     *
     * @param scene 引用场景
     * @param rawFileTypes 需要判定的文件类型列表
     * @return 永远返回 true
     */
    fun canQuote(
        scene: ArtifactQuoteScene,
        vararg rawFileTypes: String?,
    ): Boolean = true

    /**
     * 根据 ResourceFileType 按场景判定。
     *
     * @param scene 引用场景
     * @param fileType 文件类型
     * @return 永远返回 true
     */
    fun canQuote(fileType: ResourceFileType, scene: ArtifactQuoteScene): Boolean = true

    /**
     * 根据 rawFileType 字符串按场景判定。
     *
     * @param rawFileType 原始文件类型字符串
     * @param scene 引用场景
     * @return 永远返回 true
     */
    fun canQuote(rawFileType: String, scene: ArtifactQuoteScene): Boolean = true

}
