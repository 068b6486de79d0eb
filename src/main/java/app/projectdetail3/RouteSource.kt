package app.projectdetail3

/**
 * Where the my-works sheet was opened from.
 */
enum class RouteSource {
    CHAT_V2_PROJECT_DETAIL,
    CODE_NATIVE_PROJECT_DETAIL,
    PROJECT_LIST,
    SHARED_SESSION,
}
