package com.altavik.feature.home_input.skill

import androidx.fragment.app.Fragment

/** Supplies the given fragment itself. */
internal class FragmentProvider(private val fragment: Fragment) {
    /**
     * Returns the same instance on every call and never creates a fragment.
     */
    operator fun invoke(): Fragment = fragment
}
