package app.share

import com.fenvetra.tiangong.R

/**
 * A place a link can be shared to, with the key trackers report, the icon and the label the share
 * sheets show. WeChat, WeChatMoment, Weibo, QQ and QZone go through Umeng; the rest through the
 * system.
 */
enum class ShareTarget(val key: String, val iconRes: Int, val labelRes: Int) {
    WeChat("wechat", R.drawable.ic_share_wechat, R.string.share_target_wechat),
    WeChatMoment("wechat_moment", R.drawable.ic_share_wechat_moment, R.string.share_target_wechat_moment),
    Weibo("weibo", R.drawable.ic_share_weibo, R.string.share_target_weibo),
    QQ("qq", R.drawable.ic_share_qq, R.string.share_target_qq),
    QZone("qzone", R.drawable.ic_share_qzone, R.string.share_target_qzone),
    Facebook("facebook", R.drawable.ic_share_facebook, R.string.share_target_facebook),
    X("x", R.drawable.ic_share_x, R.string.share_target_x),
    WhatsApp("whatsapp", R.drawable.ic_share_whatsapp, R.string.share_target_whatsapp),
    Sms("sms", R.drawable.ic_share_sms, R.string.share_target_sms),
    CopyLink("copy_link", R.drawable.ic_share_copy_link, R.string.share_target_copy_link),
    More("more", R.drawable.ic_share_more, R.string.share_label_more),
    ;

    val id: String get() = key

    val label: Int get() = labelRes
}
