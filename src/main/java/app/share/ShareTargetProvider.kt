/*
 * Gives every share sheet the same fixed list of targets.
 */
package app.share

/**
 * The targets every share sheet offers.
 */
object ShareTargetProvider {
    /**
     * Builds a new list on each call, with WeChat first and More last.
     */
    fun targets(): ShareTargetList = ShareTargetList(
        listOf(
            ShareTarget.WeChat,
            ShareTarget.WeChatMoment,
            ShareTarget.QQ,
            ShareTarget.Weibo,
            ShareTarget.CopyLink,
            ShareTarget.More,
        ),
    )
}
