/*
 * Lets an implementer supply the UpdateHostAdapter that other code reaches the update manager
 * through.
 */
package app.update2

interface UpdateHostProvider {
    fun getUpdateHost(): UpdateHostAdapter
}
