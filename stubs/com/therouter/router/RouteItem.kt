// Stand-in for TheRouter's com.therouter.router.RouteItem and route table: one registered route.
package com.therouter.router

class RouteItem(val path: String, val className: String, val action: String, val description: String)

private val routes = HashMap<String, RouteItem>()

/** Adds a route; a later one for the same path replaces the earlier. */
fun addRouteItem(item: RouteItem) {
    synchronized(routes) { routes[item.path] = item }
}

internal fun matchRouteMap(path: String): RouteItem? = synchronized(routes) { routes[path] }
