package app.share

/**
 * The targets a share sheet offers, in the order shown.
 */
class ShareTargetList(val items: List<ShareTarget>)
