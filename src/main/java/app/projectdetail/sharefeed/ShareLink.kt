package app.projectdetail.sharefeed

/** A share link read from its URL: the share token and which chat flow shared it. */
data class ShareLink(
    val shareToken: String,
    val chatFlow: ChatFlow,
)
