package com.altavik.feature.home_input.skill

import androidx.lifecycle.ViewModelStoreOwner

/** Provides the store owner from the given producer. */
internal class StoreOwnerProvider(private val provider: () -> ViewModelStoreOwner) {
    /**
     * Calls the producer on every invocation; nothing is cached here.
     */
    operator fun invoke(): ViewModelStoreOwner = provider()
}
