package com.altavik.feature.project.create

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// 中文注释：
// 1. 命中时 is_hit = true；
// 2. 提示文本返回在 tips，reason 为备用文案。
@Serializable
data class CnContentCheckResponse(
    @SerialName("is_hit")
    val isHit: Boolean = false,
    val reason: String = "",
    val tips: String = "",
) {
    /**
     * A response without is_hit decodes to false, so it counts as not hit.
     */
    val isNotHit: Boolean get() = !isHit

    // 中文注释：
    // 空串统一视为“无文案”；优先展示 tips，缺失再回退 reason。
    val displayMessage: String? get() = tips.trim().takeIf { it.isNotEmpty() } ?: reason.trim().takeIf { it.isNotEmpty() }
}
