/*
 * Exposes the view model's captureSubmitRecoveryContext through a held reference and returns the
 * context it builds from the preflight input.
 */
package com.altavik.feature.project_detail.code_native

import app.landemex.submit.LandeMexSubmitPreflightInput
import app.landemex.submit.LandeMexSubmitRecoveryContext

internal class CaptureRecoveryContextRef(
    private val vm: LandeMexViewModel,
) {
    fun captureSubmitRecoveryContext2(input: LandeMexSubmitPreflightInput): LandeMexSubmitRecoveryContext =
        vm.captureSubmitRecoveryContext(input)
}
