/*
 * Holds the fragment and calls its retryTemplateLoad on every invocation.
 */
package com.altavik.feature.home_input

// 重试模板加载.
    private class RetryTemplateRef(
        private val fragment: HomeInputFragment
    ) : () -> Unit {
        override fun invoke() = fragment.retryTemplateLoad()
    }
