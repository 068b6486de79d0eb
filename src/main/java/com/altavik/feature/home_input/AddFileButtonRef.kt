/*
 * No-argument callback that calls the fragment's onAddFileButtonClick each time.
 */
package com.altavik.feature.home_input

    private class AddFileButtonRef(
        private val fragment: HomeInputFragment
    ) : () -> Unit {
        override fun invoke() = fragment.onAddFileButtonClick()
    }
