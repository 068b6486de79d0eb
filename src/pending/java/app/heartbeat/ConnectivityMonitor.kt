package app.heartbeat

import android.content.Context
import cy.Flow
import yx.CoroutineScope

class ConnectivityMonitor(
    private val context: Context,
    private val scope: CoroutineScope,
) {
    /**
     * Built once per instance, so every observe call returns the same flow.
     */
    private val connectivity: Flow<Boolean> = observeConnectivity(
        context = context,
        scope = scope
    )

    fun observe(): Flow<Boolean> = connectivity
}
