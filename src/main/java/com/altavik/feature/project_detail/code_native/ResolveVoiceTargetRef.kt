package com.altavik.feature.project_detail.code_native

import app.gesture.VoiceInputTarget as AltavikVoiceInputTarget

/**
 * The activity's result is returned unchanged; argument order is preserved.
 */
class ResolveVoiceTargetRef(private val activity: LandeMexProjectDetailActivity) : (Int, Int) -> AltavikVoiceInputTarget {
    override fun invoke(p1: Int, p2: Int): AltavikVoiceInputTarget = activity.resolveVoiceTarget(p1, p2)
}
