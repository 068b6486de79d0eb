package com.altavik.feature.home_input.skill

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Resolves the view model store from a lazy owner. */
internal class ViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) {
    /**
     * The lazy owner is resolved on the first call, not at construction.
     */
    operator fun invoke(): ViewModelStore = owner.value.viewModelStore
}
