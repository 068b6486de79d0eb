package app.membership

/** Membership plan of the signed-in user, from free up to ultra. */
enum class MembershipTier {
    FREE,
    BASIC,
    PLUS,
    ULTRA,
}
