/*
 * Calls the view model's onSubmitBegun every time onSubmitBegun2 is invoked, adding nothing else.
 */
package com.altavik.feature.project_detail.code_native

internal class OnSubmitBegunRef(
    private val vm: LandeMexViewModel,
) {
    fun onSubmitBegun2() {
        vm.onSubmitBegun()
    }
}
