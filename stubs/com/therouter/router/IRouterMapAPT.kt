// Stand-in for TheRouter's com.therouter.router.IRouterMapAPT: a generated route table.
package com.therouter.router

interface IRouterMapAPT {
    /** Adds this table's routes with addRouteItem. */
    fun init()
}
