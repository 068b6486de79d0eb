package app.chat.session2

import kotlinx.coroutines.flow.StateFlow

/**
 * Whether the device has a usable network: isAvailable and availabilityFlow follow validated
 * internet, stateFlow reports losses only after a debounce.
 */
interface NetworkStatus {
    val isAvailable: Boolean

    val availabilityFlow: StateFlow<Boolean>

    val stateFlow: StateFlow<Boolean>
}
