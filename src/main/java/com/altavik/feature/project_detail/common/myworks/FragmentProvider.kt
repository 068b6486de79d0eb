/*
 * Returns the same fragment, given at construction, on every call.
 */
package com.altavik.feature.project_detail.common.myworks

import androidx.fragment.app.Fragment

internal class FragmentProvider(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
