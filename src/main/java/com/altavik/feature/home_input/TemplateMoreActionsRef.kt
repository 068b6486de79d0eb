/*
 * No-argument callback that calls the fragment's openTemplateMoreActions on every invocation.
 */
package com.altavik.feature.home_input

    private class TemplateMoreActionsRef(
        private val fragment: HomeInputFragment
    ) : () -> Unit {
        override fun invoke() = fragment.openTemplateMoreActions()
    }
