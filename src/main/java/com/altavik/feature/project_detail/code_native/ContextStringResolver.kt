/*
 * Adapts an Android Context into an Int-to-String function that returns the string resource with
 * that id.
 */
package com.altavik.feature.project_detail.code_native

import android.content.Context

internal class ContextStringResolver(
    private val context: Context,
) : Function1<Int, String> {

    override fun invoke(resId: Int): String {
        return context.getString(resId)
    }
}
