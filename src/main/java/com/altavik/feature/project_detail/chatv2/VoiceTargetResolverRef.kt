/*
 * Exposes the activity's resolveVoiceTarget as a two-argument function, returning whatever target
 * the activity resolves for the given x and y.
 */
package com.altavik.feature.project_detail.chatv2

import app.gesture.VoiceInputTarget as AltavikVoiceInputTarget

internal class VoiceTargetResolverRef(val activity: ProjectDetailActivity) :
    Function2<Int, Int, AltavikVoiceInputTarget> {

    override fun invoke(x: Int, y: Int): AltavikVoiceInputTarget {
        return activity.resolveVoiceTarget(x, y)
    }
}
