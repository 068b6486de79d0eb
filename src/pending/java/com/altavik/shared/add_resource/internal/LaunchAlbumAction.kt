/*
 * Zero-argument function reference bound to a sheet; invoking it calls that sheet's
 * launchAlbumWithSupplementaryPermissions, fitting wherever a () -> Any? callback is expected.
 */
package com.altavik.shared.add_resource.internal

import kotlin.jvm.internal.FunctionReference

class LaunchAlbumAction(private val sheet: ResourceAddBottomSheet) :
    FunctionReference(0, sheet, ResourceAddBottomSheet::class.java, "launchAlbumWithSupplementaryPermissions", "launchAlbumWithSupplementaryPermissions()V", 0),
    () -> Any? {
    override fun invoke() {
        sheet.launchAlbumWithSupplementaryPermissions()
    }
}
