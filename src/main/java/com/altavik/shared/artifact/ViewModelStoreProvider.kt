/*
 * Supplies the ViewModel store of a lazily resolved owner, resolving the owner only when the store
 * is requested.
 */
package com.altavik.shared.artifact

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerLazy.value.viewModelStore
    }
}
