/*
 * Asks the knowledge material gateway to refresh and returns normally whether or not refresh
 * throws.
 */
package com.altavik.feature.home_input

import app.knowledge4.KnowledgeMaterialGateway

internal suspend fun SaveDraft(gateway: KnowledgeMaterialGateway) {
    // Failures are ignored.
    runCatching {
        gateway.refresh()
    }
}
