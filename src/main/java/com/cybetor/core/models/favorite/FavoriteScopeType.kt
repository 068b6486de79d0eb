/*
 * Integer constants for the favorite scope kinds, inlined at compile time because they are const.
 */
package com.cybetor.core.models.favorite

object FavoriteScopeType {
    const val PROJECT = 1
    const val ARTIFACT_VERSION = 2
}
