/*
 * Interface whose load returns a PermissionRequester, or null.
 */
package app.feature.thirdbind

import app.account.PermissionRequester

/**
 * Supplies a [PermissionRequester].
 */
fun interface ThirdBindSource {
    fun load(): PermissionRequester?
}
