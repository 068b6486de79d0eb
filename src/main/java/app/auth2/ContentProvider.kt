/*
 * Declares one method that returns an AccountManagerImpl instance.
 */
package app.auth2

interface ContentProvider {
    fun getContent(): AccountManagerImpl
}
