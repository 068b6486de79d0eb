package apprating

/** tagCode → category 映射 */
fun mapTagToCategory(tagCode: String): String = when (tagCode) {
    "global_download_5_30d" -> "download"
    "continuous_active_query_3d" -> "daily_visits"
    "session_positive_3" -> "chat"
    "extra_credit_query_success" -> "paid_credits"
    else -> ""
}
