/*
 * Picks the CreationExtras used when creating the host's view model.
 */
package com.altavik.shared.artifact.family

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * A given producer wins, and the Lazy owner is forced only without one; that owner supplies its
 * default extras if it has a default factory, else Empty.
 */
internal fun creationExtrasOf(
    extrasProducer: (() -> CreationExtras)?,
    fragmentOwner: Lazy<ViewModelStoreOwner>,
): CreationExtras = extrasProducer?.invoke() ?: fragmentOwner.value.let { owner ->
    if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
}
