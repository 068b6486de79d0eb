/*
 * Wraps an owner-producing function; each call runs it again, so nothing is cached here.
 */
package com.altavik.shared.artifact.family.ppt

import androidx.lifecycle.ViewModelStoreOwner

private class OwnerProvider(
    private val provider: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return provider()
    }
}
