package app.navigation

/**
 * Which favorite API a request goes to: the gateway's or the creation service's.
 */
enum class FavoriteKind {
    Gateway,
    Creation,
}
