/*
 * Adapts openAddResourceSheet on a HomeInputFragment receiver into a zero-argument Function0
 * callback; invoke casts the stored receiver and returns the call's result.
 */
package com.altavik.feature.home_input

import kotlin.jvm.internal.AdaptedFunctionReference

private class AddResourceSheetRef(receiver: Any) : AdaptedFunctionReference(
    0,
    receiver,
    HomeInputFragment::class.java,
    "openAddResourceSheet",
    "openAddResourceSheet(Z)V",
    0,
), Function0<Any?> {
    override fun invoke(): Any? {
        return (receiver as HomeInputFragment).openAddResourceSheet()
    }
}
