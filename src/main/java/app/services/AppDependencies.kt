/*
 * Declares one accessor through which callers obtain a SessionManager.
 */
package app.services

interface AppDependencies {
    fun sessionManager(): SessionManager
}
