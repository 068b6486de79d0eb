/*
 * Hands a previously captured submit recovery context back, unchanged, to the view model's
 * restoreSubmitRecoveryContext.
 */
package com.altavik.feature.project_detail.code_native

import app.landemex.submit.LandeMexSubmitRecoveryContext

internal class RestoreRecoveryContextRef(
    private val vm: LandeMexViewModel,
) {
    fun restoreSubmitRecoveryContext2(context: LandeMexSubmitRecoveryContext) {
        vm.restoreSubmitRecoveryContext(context)
    }
}
