/*
 * Adapts onVoiceHoldStart on a HomeInputFragment receiver into a zero-argument Function0 callback
 * that returns the call's result.
 */
package com.altavik.feature.home_input

import kotlin.jvm.internal.FunctionReferenceImpl

private class VoiceHoldStartRef(receiver: Any) : FunctionReferenceImpl(
    0,
    receiver,
    HomeInputFragment::class.java,
    "onVoiceHoldStart",
    "onVoiceHoldStart()V",
    0,
), Function0<Any?> {
    override fun invoke(): Any? {
        return (receiver as HomeInputFragment).onVoiceHoldStart()
    }
}
