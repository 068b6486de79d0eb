/*
 * Wraps a fragment as a function that returns that same instance on each call.
 */
package com.altavik.shared.artifact.family.ppt

import androidx.fragment.app.Fragment

private class FragmentProvider(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
