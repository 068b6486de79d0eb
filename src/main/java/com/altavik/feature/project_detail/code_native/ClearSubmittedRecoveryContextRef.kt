/*
 * Forwards a no-argument call to the view model's clearSubmittedRecoveryContext and returns
 * nothing.
 */
package com.altavik.feature.project_detail.code_native

internal class ClearSubmittedRecoveryContextRef(
    private val vm: LandeMexViewModel,
) {
    fun clearSubmittedRecoveryContext2() {
        vm.clearSubmittedRecoveryContext()
    }
}
