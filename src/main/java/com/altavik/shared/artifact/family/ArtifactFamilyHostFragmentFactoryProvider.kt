/*
 * Chooses the ViewModelProvider.Factory for the host's view model.
 */
package com.altavik.shared.artifact.family

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal fun viewModelFactoryOf(
    fragment: Fragment,
    fragmentOwner: Lazy<ViewModelStoreOwner>,
): ViewModelProvider.Factory {
    // This forces the Lazy owner; an owner without a default factory yields null here.
    val factoryPromise = (fragmentOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
    // In that case it falls back to the fragment's own default factory.
    return factoryPromise ?: fragment.defaultViewModelProviderFactory
}
