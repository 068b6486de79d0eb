package app.membership

data class MembershipView(
    val tier: MembershipTier,
    val title: String,
    val isFree: Boolean,
    val etime: String = "",
    val isHighestLevel: Boolean = false,
    val freeSubtitle: String = "",

    /** Raw type string from the backend. */
    val rawType: String = "free",

    /** Payment period, "month" by default. */
    val payType: String = "month",

    /** Subscription flag as an integer value. */
    val isSubscription: Int = 1,
    val inTrial: Boolean = false,
) {
    companion object {
        /**
         * Other fields take their defaults: rawType "free", payType "month", isSubscription 1, not
         * in trial.
         */
        val free = MembershipView(tier = MembershipTier.FREE, title = "Free", isFree = true)
    }
}
