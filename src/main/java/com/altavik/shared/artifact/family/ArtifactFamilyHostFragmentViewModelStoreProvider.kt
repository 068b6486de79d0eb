/*
 * Forces the Lazy owner on the first call and returns its ViewModelStore.
 */
package com.altavik.shared.artifact.family

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal fun viewModelStoreOf(fragmentOwner: Lazy<ViewModelStoreOwner>): ViewModelStore = fragmentOwner.value.viewModelStore
