/*
 * No-argument callback that calls the fragment's openSkillPicker on every invocation.
 */
package com.altavik.feature.home_input

    private class SkillPickerRef(
        private val fragment: HomeInputFragment
    ) : () -> Unit {
        override fun invoke() = fragment.openSkillPicker()
    }
