/*
 * Keeps up to 64 loaded reference icons in process-wide memory. Entries are keyed by the icon URL
 * chosen for the current light or dark mode, or by the reference id when no URL applies. Each
 * entry stores a drawable's constant state, not the drawable itself. Every read builds and mutates
 * a fresh drawable, so callers can tint it without changing what is stored.
 */
package app.chat.input

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable

internal object ReferenceDrawableCache {

    /**
     * Eviction follows insertion order, and storing under an existing key keeps that key's old
     * position.
     */
    private val drawableCache = LinkedHashMap<String?, Drawable.ConstantState>()

    fun getDrawable(
        context: Context,
        reference: InputReference,
        resources: Resources,
    ): Drawable? {
        val drawableState = drawableCache[getCacheKey(context, reference)] ?: return null
        return drawableState.newDrawable(resources)?.mutate()
    }

    fun putDrawable(
        context: Context,
        reference: InputReference,
        drawable: Drawable,
    ) {
        val drawableState = drawable.constantState ?: return
        drawableCache[getCacheKey(context, reference)] = drawableState
        // Keep at most 64 entries, evicting the oldest first.
        while (drawableCache.size > 64) {
            drawableCache.remove(drawableCache.keys.first())
        }
    }

    fun resolveCacheKey(
        context: Context,
        reference: InputReference,
    ): String? {
        // Null here means there is no remote icon. In night mode, a blank darkIconUrl with a set
        // iconUrl resolves to the iconUrl.
        if (isPicComment(reference) || reference.forceGenericSkillIcon) return null
        return if (isNightMode(context)) {
            reference.darkIconUrl?.takeIf { it.isNotBlank() } ?: reference.iconUrl?.takeIf { it.isNotBlank() }
        } else {
            reference.iconUrl?.takeIf { it.isNotBlank() } ?: reference.darkIconUrl?.takeIf { it.isNotBlank() }
        }
    }

    private fun isNightMode(context: Context): Boolean {
        return (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    private fun isPicComment(reference: InputReference): Boolean {
        return reference.refType?.trim().equals("pic_comment", ignoreCase = true)
    }

    private fun getCacheKey(
        context: Context,
        reference: InputReference,
    ): String? {
        // References with no URL share an entry only when their ids are equal.
        return resolveCacheKey(context, reference) ?: reference.id
    }
}
