package com.altavik.feature.project_detail.common.tooldetail

/**
 * Position of the selected tool node on the sheet's 0..100 seek bar.
 */
internal object ToolDetailProgress {
    /**
     * Step [step] of [total] as a whole percent, clamped to 0..100; no steps give 0. For example,
     * step 3 of 4 gives 75.
     */
    fun percent(step: Int, total: Int): Int {
        if (total <= 0) return 0
        return (step.coerceIn(0, total) * 100 / total)
    }
}
