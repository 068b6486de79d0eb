/*
 * Builds one connectivity Flow from observeConnectivity with the given context and scope at
 * construction; observe returns that same instance on every call.
 */
package app.heartbeat

import kotlinx.coroutines.flow.Flow

import kotlinx.coroutines.CoroutineScope

import android.content.Context

class ConnectivityMonitor(
    private val context: Context,
    private val scope: CoroutineScope,
) {
    private val connectivity: Flow<Boolean> = observeConnectivity(
        context = context,
        scope = scope
    )

    fun observe(): Flow<Boolean> = connectivity
}
