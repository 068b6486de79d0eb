package app.credits2

/**
 * Where a products snapshot came from: the network, the local cache or the bundled seed data.
 */
enum class MemberPlan {
    NETWORK,
    CACHE,
    SEED,
}
