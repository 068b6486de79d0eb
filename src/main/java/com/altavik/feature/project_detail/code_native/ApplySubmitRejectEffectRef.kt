/*
 * Wraps the view model's suspending applySubmitRejectEffect and passes the effect through
 * unchanged.
 */
package com.altavik.feature.project_detail.code_native

import app.landemex.submit.SubmitGateEffect

internal class ApplySubmitRejectEffectRef(
    private val vm: LandeMexViewModel,
) {
    suspend fun applySubmitRejectEffect2(effect: SubmitGateEffect) {
        vm.applySubmitRejectEffect(effect)
    }
}
