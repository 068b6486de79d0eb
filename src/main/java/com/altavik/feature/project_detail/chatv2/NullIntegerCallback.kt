/*
 * Singleton callback that ignores its nullable Int argument and always returns null.
 */
package com.altavik.feature.project_detail.chatv2

object NullIntegerCallback : (Int?) -> Nothing? {
    override fun invoke(p1: Int?): Nothing? = null
}
