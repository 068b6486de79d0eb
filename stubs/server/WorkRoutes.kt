/*
 * Part of the stand-in for the app's own servers (see StandInServer): scheduled tasks, skills and
 * the other work records the app keeps on the server.
 */
package server

internal fun workRoutes(r: Routes) {
}
