/*
 * Records, per user and per tier, whether the low-credits banner was dismissed on the current
 * local calendar day.
 */
package app.projectdetail2

import lv.KeyValueStore
import lv.KeyValueStoreProvider

class LowCreditsBannerDismissStore {
    private val store: KeyValueStore = KeyValueStoreProvider

    /**
     * A blank uid always reads as not dismissed. A mark from an earlier day stops matching once
     * the date key changes.
     */
    fun isDismissedToday(uid: String, isFreeUser: Boolean): Boolean {
        if (uid.isBlank()) return false
        val key = buildDismissKey(uid = uid, isFreeUser = isFreeUser)
        val dismissedDay = store.getLong(key)
        val today = getTodayDateKey()
        return dismissedDay == today
    }

    fun markDismissedToday(uid: String, isFreeUser: Boolean) {
        if (uid.isBlank()) return
        store.putLong(buildDismissKey(uid = uid, isFreeUser = isFreeUser), getTodayDateKey())
    }

    /**
     * Free and member use separate keys, so a dismissal under one tier does not hide the banner
     * for the other.
     */
    private fun buildDismissKey(uid: String, isFreeUser: Boolean): String {
        val userType = if (isFreeUser) "free" else "member"
        return "project_low_credits_banner_dismissed_day.$uid.$userType"
    }

    private fun getTodayDateKey(): Long {
        val calendar = java.util.Calendar.getInstance()
        val year = calendar.get(java.util.Calendar.YEAR)
        // Calendar months start at 0, hence the +1. Day 7 of month 3 in year Y gives Y*10000 +
        // 307.
        val month = calendar.get(java.util.Calendar.MONTH) + 1
        val day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
        return (year * 10000 + month * 100 + day).toLong()
    }
}
