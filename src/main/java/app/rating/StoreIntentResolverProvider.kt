/*
 * Hands out the StoreLauncher used to open an app-store page.
 */
package app.rating

internal interface StoreIntentResolverProvider {
    fun getResolver(): StoreLauncher
}
