/*
 * Supplies CreationExtras only when invoked. A non-null result from the optional producer wins.
 * Otherwise the owner, resolved only at that point, gives its default extras, or
 * CreationExtras.Empty if it has no default factory.
 */
package com.altavik.feature.project_detail.common.myworks

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        extrasProducer?.invoke()?.let { return it }
        val storeOwner = owner.value
        return if (storeOwner is HasDefaultViewModelProviderFactory) {
            storeOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
