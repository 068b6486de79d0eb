/*
 * Casts the wrapped provider's result to ViewModelStoreOwner on each call, so the provider must
 * return one.
 */
package com.altavik.feature.project_detail.common.myworks

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProvider(
    private val provider: () -> Any?,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = provider() as ViewModelStoreOwner
}
