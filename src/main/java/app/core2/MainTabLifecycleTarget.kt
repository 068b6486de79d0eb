/*
 * Holds one tab's optional visibility listener for the tab selector to notify.
 */
package app.core2

import app.controller.VisibilityListener

internal data class MainTabLifecycleTarget(
    val lifecycle: VisibilityListener?,
)
