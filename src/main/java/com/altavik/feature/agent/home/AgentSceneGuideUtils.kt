/*
 * Stateless helpers for a carousel of scene guides that compare guide lists, keep a position in
 * range and turn blank text into null.
 */
package com.altavik.feature.agent.home

import app.agent.home.AgentSceneGuideUiModel

internal object AgentSceneGuideUtils {

    fun toSafeStringList(list: List<AgentSceneGuideUiModel>): List<String> {
        return list.map { it.imageUrl.orEmpty() }
    }

    /**
     * Compares image URLs only, reading null as empty, so a title-only change or null versus empty
     * URL counts as unchanged.
     */
    fun hasGuideChanged(oldGuides: List<AgentSceneGuideUiModel>, newGuides: List<AgentSceneGuideUiModel>): Boolean {
        return toSafeStringList(oldGuides) != toSafeStringList(newGuides)
    }

    /**
     * An empty list yields 0; with three guides, 5 becomes 2.
     */
    fun clampIndex(guides: List<AgentSceneGuideUiModel>, current: Int): Int {
        return current.coerceIn(0, (guides.size - 1).coerceAtLeast(0))
    }

    /**
     * Two or more guides are required.
     */
    fun shouldShowCarousel(hasAutoPlayed: Boolean, isForeground: Boolean, count: Int): Boolean {
        return hasAutoPlayed && isForeground && count > 1
    }

    fun isNotNull(imageSize: ImageUrlResizer.ImageSize?): Boolean {
        return imageSize != null
    }

    /** Key of the size cache: the image URL, or null for none. */
    fun imageCacheKey(url: String?): String? = blankToNull(url)

    /**
     * Whitespace-only text such as "  " also becomes null.
     */
    fun blankToNull(text: String?): String? {
        return text?.ifBlank { null }
    }
}
