package app.core

interface Route {
    val path: String

    /**
     * True when this route accepts the request. path names the route's path.
     */
    fun handles(deeplink: DeeplinkHandleRequest): Boolean
}
