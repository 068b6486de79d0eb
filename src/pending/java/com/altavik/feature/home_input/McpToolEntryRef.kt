/*
 * No-argument callback that calls the fragment's onMcpToolEntryClick on every invocation.
 */
package com.altavik.feature.home_input

    private class McpToolEntryRef(
        private val fragment: HomeInputFragment
    ) : () -> Unit {
        override fun invoke() = fragment.onMcpToolEntryClick()
    }
