/*
 * Yields the view model store of the owner, reading the lazy owner on each call and creating it if
 * needed.
 */
package com.altavik.shared.artifact.family.ppt

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class StoreSupplier(
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerLazy.value.viewModelStore
    }
}
