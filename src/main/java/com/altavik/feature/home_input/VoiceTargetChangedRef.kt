/*
 * Binds a HomeInputFragment so that invoking it with a voice input target calls the fragment's
 * onVoiceTargetChanged.
 */
package com.altavik.feature.home_input

import kotlin.jvm.internal.FunctionReferenceImpl
import app.gesture.VoiceInputTarget as SkyworkVoiceInputTarget

// Bound reference to HomeInputFragment.onVoiceTargetChanged.
class VoiceTargetChangedRef(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    HomeInputFragment::class.java,
    "onVoiceTargetChanged",
    "onVoiceTargetChanged(Lcom/altavik/shared/input/voice/SkyworkVoiceInputTarget;)V",
    0,
), (SkyworkVoiceInputTarget) -> Any? {
    /**
     * Casts the receiver on every call, so it must be a HomeInputFragment.
     */
    fun handleVoiceTarget(target: SkyworkVoiceInputTarget) {
        (receiver as HomeInputFragment).onVoiceTargetChanged(target)
    }

    override fun invoke(p1: SkyworkVoiceInputTarget): Any? {
        // handleVoiceTarget returns Unit, and that is what invoke yields.
        return handleVoiceTarget(p1)
    }
}
