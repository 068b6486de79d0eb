/*
 * Exposes the activity's onVoiceTargetChanged as a one-argument function value, calling it with
 * each voice input target it receives.
 */
package com.altavik.feature.project_detail.chatv2

import app.gesture.VoiceInputTarget as AltavikVoiceInputTarget

internal class VoiceTargetChangedRef(val activity: ProjectDetailActivity) :
    Function1<AltavikVoiceInputTarget, Unit> {

    override fun invoke(p1: AltavikVoiceInputTarget) {
        activity.onVoiceTargetChanged(p1)
    }
}
