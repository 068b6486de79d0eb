/*
 * Supplies the creation extras a view model is built with, preferring the explicit supplier, then
 * the owner's defaults, then an empty set.
 */
package com.altavik.feature.home_input.skill

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner

/** Resolves creation extras from supplier or owner. */
internal class CreationExtrasProvider(
    private val provider: (() -> androidx.lifecycle.viewmodel.CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>,
) {
    /**
     * The lazy owner is only forced when no supplier is given, and an owner without
     * default-factory support falls through to Empty.
     */
    operator fun invoke(): androidx.lifecycle.viewmodel.CreationExtras =
        provider?.invoke()
            ?: (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: androidx.lifecycle.viewmodel.CreationExtras.Empty
}
