package app.membership

/** Which wall to open: the membership plans (MEMBER) or the credits top-up (SCORE). */
enum class MemberRole {
    MEMBER,
    SCORE,
}
