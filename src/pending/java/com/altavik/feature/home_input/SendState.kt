/*
 * Says whether a send can go ahead: Ready holds the request, and Blocked holds an optional reason.
 */
package com.altavik.feature.home_input

import homeinput.BlockReason
import app.home.input2.HomeInputSendRequest

sealed class SendState {
    data class Ready(val request: HomeInputSendRequest) : SendState()
    /**
     * Reason defaults to null when no cause is supplied.
     */
    data class Blocked(val reason: BlockReason? = null) : SendState()
}
