/*
 * Returns a lambda that calls the producer afresh each time, so nothing is cached.
 */
package com.altavik.shared.artifact.family

import androidx.lifecycle.ViewModelStoreOwner

internal fun ownerSupplier(fragmentOwnerProducer: () -> ViewModelStoreOwner): () -> ViewModelStoreOwner = {
    fragmentOwnerProducer()
}
