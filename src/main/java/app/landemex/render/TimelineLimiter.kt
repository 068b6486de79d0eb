/*
 * Gates requests against the current content state. While any row is in progress, every request
 * passes. Otherwise, requests pass only after refresh has seen older content with no load error,
 * and at most limit of them pass. A refresh that finds a row in progress, no older content or a
 * load error resets the count. The limiter starts inactive, so refresh must run first.
 */
package app.landemex.render

/**
 * 调用层限流器：可加载更早内容且无进行中的行时，最多额外放行 limit 次。
 */
class TimelineLimiter(
    private val limit: Int = 3,
) {

    private var active = false
    private var issued = 0

    /**
     * 更新活跃状态。
     *
     * 规则：
     * - hasOlder == false → 非活跃，计数清零；
     * - olderLoadError != null → 非活跃，计数清零；
     * - 存在进行中的行 → 非活跃，计数清零；
     * - 否则 → 活跃（计数保持）。
     */
    fun refresh(state: LandeMexContentState) {
        if (state.hasOlder && state.olderLoadError == null) {
            if (state.rows.any { it.isInProgress() }) {
                active = false
                issued = 0
                return
            }
            active = true
            return
        }
        active = false
        issued = 0
    }

    /**
     * 是否放行：存在进行中的行时始终放行；否则在活跃状态下放行并计数，直至达到 limit。
     */
    fun tryAcquire(state: LandeMexContentState): Boolean {
        if (state.rows.any { it.isInProgress() }) {
            return true
        }
        if (active && issued < limit) {
            // With the default limit of 3, the fourth call since the last reset returns false.
            issued++
            return true
        }
        return false
    }
}
