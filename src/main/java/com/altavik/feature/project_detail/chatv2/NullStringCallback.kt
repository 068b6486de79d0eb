/*
 * Singleton callback that ignores its String argument and always returns null.
 */
package com.altavik.feature.project_detail.chatv2

object NullStringCallback : (String) -> Nothing? {
    override fun invoke(p1: String): Nothing? = null
}
