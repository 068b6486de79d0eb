/*
 * Suspends on the view model's checkCnSubmitContent and returns its Boolean unchanged.
 */
package com.altavik.feature.project_detail.code_native

internal class CheckCnSubmitContentRef(
    private val vm: LandeMexViewModel,
) {
    suspend fun checkCnSubmitContent2(s: String): Boolean = vm.checkCnSubmitContent(s)
}
