/*
 * Holds soft-intercept settings: hit and preview-lock flags, preview page and character limits,
 * and CTA and trial prompt texts.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

/**
 * Implements java.io.Serializable as well, so both kotlinx and Java serialization can write it.
 */
@Serializable
data class ArtifactSoftInterceptSpec(
    val hit: Boolean = false, // 是否命中软拦截
    val lockPreview: Boolean = false, // 是否锁定预览
    val allowedPreviewPageCount: Int = 3, // 可预览页码
    val allowedDocCharacters: Int = 1000, // 可预览字符数
    val ctaTitle: String = "", // CTA 标题
    val ctaButton: String = "", // 按钮文案
    val tips: String = "", // 提示文案
    val trialTitle: String = "", // 可试用软拦截提示气泡标题
    val trialButton: String = "", // 可试用软拦截提示气泡按钮
    val trialTips: String = "", // 可试用软拦截提示气泡提示文案
) : java.io.Serializable
