/*
 * Binds a sheet's launchCamera as a zero-argument callback; each invoke calls launchCamera on that
 * sheet.
 */
package com.altavik.shared.add_resource.internal

import kotlin.jvm.internal.FunctionReference

class LaunchCameraAction(private val sheet: ResourceAddBottomSheet) :
    FunctionReference(0, sheet, ResourceAddBottomSheet::class.java, "launchCamera", "launchCamera()V", 0),
    () -> Any? {
    override fun invoke() {
        sheet.launchCamera()
    }
}
