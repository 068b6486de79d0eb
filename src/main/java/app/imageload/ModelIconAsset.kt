/*
 * Pairs a model match key with its SVG raw resource, asset path and tint flag.
 */
package app.imageload

import androidx.annotation.RawRes

data class ModelIconAsset(
    val matchKey: String,
    @param:RawRes val rawRes: Int,
    val assetPath: String,
    val isMonochrome: Boolean = false
)
