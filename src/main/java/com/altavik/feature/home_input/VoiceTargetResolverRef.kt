/*
 * Adapts resolveVoiceTarget on a HomeInputFragment receiver into a Function2 that returns the
 * resolved target; both arguments may be any Number and are narrowed by toInt, so 5L gives 5.
 */
package com.altavik.feature.home_input

import kotlin.jvm.internal.FunctionReferenceImpl

private class VoiceTargetResolverRef(receiver: Any) : FunctionReferenceImpl(
    2,
    receiver,
    HomeInputFragment::class.java,
    "resolveVoiceTarget",
    "resolveVoiceTarget(II)Lcom/altavik/shared/input/voice/AltavikVoiceInputTarget;",
    0,
), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (receiver as HomeInputFragment).resolveVoiceTarget(
            (p1 as Number).toInt(),
            (p2 as Number).toInt(),
        )
    }
}
