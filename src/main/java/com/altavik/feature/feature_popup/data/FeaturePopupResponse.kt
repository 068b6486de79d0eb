/*
 * Holds a popup response that carries several popups in list or a single one in popup.
 */
package com.altavik.feature.feature_popup.data

import kotlinx.serialization.Serializable

/**
 * 功能弹窗响应
 * 包含 popups 列表
 */
@Serializable
data class FeaturePopupResponse(
    val list: List<FeaturePopupItem> = emptyList(),
    val popup: FeaturePopupItem? = null,
) {
    /**
     * A non-empty list wins; otherwise the single popup, or an empty list if it is null.
     */
    val items: List<FeaturePopupItem>
        get() = if (list.isEmpty()) listOfNotNull(popup) else list
}
