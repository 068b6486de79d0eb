/*
 * Forwards each new voice input target, unchanged, to the activity's onVoiceTargetChanged, so that
 * handler can be passed as a function value.
 */
package com.altavik.feature.project_detail.code_native

import app.gesture.VoiceInputTarget as AltavikVoiceInputTarget

class VoiceTargetChangedRef(private val activity: LandeMexProjectDetailActivity) : (AltavikVoiceInputTarget) -> Unit {
    override fun invoke(p1: AltavikVoiceInputTarget) = activity.onVoiceTargetChanged(p1)
}
