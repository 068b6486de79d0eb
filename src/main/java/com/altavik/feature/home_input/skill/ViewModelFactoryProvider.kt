/*
 * Chooses the factory that builds the view model: the owner's default factory when the owner
 * offers one, otherwise the fragment's own default factory.
 */
package com.altavik.feature.home_input.skill

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** Resolves the ViewModel factory from owner or fragment. */
internal class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>,
) {
    /**
     * Reading owner.value forces the lazy owner on every call.
     */
    operator fun invoke(): ViewModelProvider.Factory =
        (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
