// Stand-in for TheRouter's com.therouter.router.Route: marks a page with its path. The routes
// themselves are registered by the generated a.RouterMap__TheRouter__* classes.
package com.therouter.router

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Route(val path: String)
