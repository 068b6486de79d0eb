package app.credits2

/** 积分通知横幅 */
data class CreditsNoticeBanner(
    val title: String,
    val subtitle: String = "",
    val actionText: String = "",
)
