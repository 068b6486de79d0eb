/*
 * Supplies ViewModel creation extras, using the caller's producer first and otherwise the owner's
 * default extras.
 */
package com.altavik.shared.artifact

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val customExtras = extrasProducer?.invoke()
        // A missing producer, or one that returns null, falls through to the owner.
        if (customExtras != null) return customExtras

        val storeOwner = ownerLazy.value
        // An owner without default factory support yields empty extras.
        return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
