/*
 * Shows a model's icon in an ImageView. It first picks the light or dark value by the UI night
 * mode. A value with a URL scheme loads through Glide; on failure it can fall back to a bundled
 * SVG. Any other value resolves a bundled SVG, by exact asset path or by fuzzy matching against
 * the ordered icon table, falling back to the model id and name. Raw SVGs are rendered into a
 * bitmap sized from layout params, the SVG document size or 20, and monochrome entries get an
 * SRC_IN tint. When no icon can be shown, the caller's onLoadFailed runs through CallbackGuard and
 * the placeholder resource is set.
 */
package app.imageload

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import app.landemex.isContextValid
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.caverock.androidsvg.SVG
import com.fenvetra.tiangong.R

/**
 * Returned whenever nothing matches; it is monochrome, so it takes the caller's tint.
 */
private val defaultModelIcon = ModelIconAsset(
    matchKey = "auto",
    rawRes = R.raw.ic_model_auto,
    assetPath = "assets/images/common/ic_model_auto.svg",
    isMonochrome = true
)

/**
 * First match wins, so "gptimage" must stay before "gpt", and the default stays last. "evvaren"
 * reuses the altavik assets.
 */
private val modelIcons = listOf(
    ModelIconAsset("claude", R.raw.ic_model_claude, "assets/images/common/ic_model_claude.svg"),
    ModelIconAsset("gptimage", R.raw.ic_model_gpt_image, "assets/images/common/ic_model_gpt_image.svg", true),
    ModelIconAsset("gpt", R.raw.ic_model_gpt, "assets/images/common/ic_model_gpt.svg", true),
    ModelIconAsset("gemini", R.raw.ic_model_gemini, "assets/images/common/ic_model_gemini.svg"),
    ModelIconAsset("altavik", R.raw.ic_model_altavik, "assets/images/common/ic_model_altavik.svg"),
    ModelIconAsset("evvaren", R.raw.ic_model_altavik, "assets/images/common/ic_model_altavik.svg"),
    ModelIconAsset("kimi", R.raw.ic_model_kimi, "assets/images/common/ic_model_kimi.svg"),
    ModelIconAsset("grok", R.raw.ic_model_grok, "assets/images/common/ic_model_grok.svg", true),
    ModelIconAsset("deepseek", R.raw.ic_model_deepseek, "assets/images/common/ic_model_deepseek.svg"),
    ModelIconAsset("qwen", R.raw.ic_model_qwen, "assets/images/common/ic_model_qwen.svg"),
    ModelIconAsset("nanobanana", R.raw.ic_model_nano_banana, "assets/images/common/ic_model_nano_banana.svg"),
    ModelIconAsset("happyhorse", R.raw.ic_model_happyhorse, "assets/images/common/ic_model_happyhorse.svg", true),
    ModelIconAsset("seedance", R.raw.ic_model_seedance, "assets/images/common/ic_model_seedance.svg"),
    ModelIconAsset("skyreels", R.raw.ic_model_skyreels, "assets/images/common/ic_model_skyreels.svg"),
    ModelIconAsset("pixverse", R.raw.ic_model_pixverse, "assets/images/common/ic_model_pixverse.svg"),
    ModelIconAsset("kling", R.raw.ic_model_kling, "assets/images/common/ic_model_kling.svg"),
    ModelIconAsset("vidu", R.raw.ic_model_vidu, "assets/images/common/ic_model_vidu.svg"),
    ModelIconAsset("veo", R.raw.ic_model_veo, "assets/images/common/ic_model_veo.svg"),
    ModelIconAsset("wan", R.raw.ic_model_wan, "assets/images/common/ic_model_wan.svg"),
    defaultModelIcon
)

/**
 * Id and name are joined with a space and normalized, so either may carry the model key; e.g. id
 * "GPT-Image-1" and null name give "gptimage1", which skips "claude" and matches "gptimage". The
 * reverse contains also lets a short key match a longer entry: key "a" matches "claude".
 */
private fun matchModelIcon(
    modelId: String?,
    modelName: String?
): ModelIconAsset {
    val normalizedKey = normalizeModelKey("${modelId.orEmpty()} ${modelName.orEmpty()}")
    // Both null or punctuation only gives "", which every matchKey contains, so without this check
    // the first entry would win instead of the default.
    if (normalizedKey.isEmpty()) return defaultModelIcon
    return modelIcons.firstOrNull { icon ->
        normalizedKey.contains(icon.matchKey) || icon.matchKey.contains(normalizedKey)
    } ?: defaultModelIcon
}

/**
 * Lowercases, strips the "ic_model_" prefix before "model_" so "ic_model_gpt" does not leave "ic",
 * then drops every non-alphanumeric run; "ic_model_gpt.svg" becomes "gptsvg".
 */
private fun normalizeModelKey(value: String): String {
    return value
        .lowercase()
        .replace("ic_model_", "")
        .replace("model_", "")
        .replace(Regex("[^a-z0-9]+"), "")
}

/**
 * Unlike matchModelIcon this returns null rather than the default, so the caller can still try the
 * model id and name.
 */
private fun findModelIconByPath(value: String): ModelIconAsset? {
    val normalized = value.trim()
    if (normalized.isEmpty()) return null
    // An exact asset path resolves to its first entry, so the shared altavik path gives altavik,
    // not evvaren.
    if (normalized.startsWith("assets/") && normalized.endsWith(".svg")) {
        modelIcons.firstOrNull { normalized == it.assetPath }?.let { return it }
    }
    // Paths not in the table, and plain names, fall through to the same contains matching used for
    // model keys.
    val key = normalizeModelKey(normalized)
    if (key.isEmpty()) return null
    return modelIcons.firstOrNull { icon ->
        key.contains(icon.matchKey) || icon.matchKey.contains(key)
    }
}

/**
 * Always renders the default auto SVG, and applies the tint without checking the monochrome flag.
 */
fun ImageView.loadRawResIcon(@DrawableRes fallbackRes: Int, @ColorInt tintColor: Int?) {
    loadRawSvg(this, R.raw.ic_model_auto, fallbackRes, tintColor, null)
}

fun ImageView.loadModelIcon(
    modelId: String?,
    modelName: String?,
    lightValue: String?,
    darkValue: String?,
    @DrawableRes placeholderRes: Int,
    @ColorInt tintColor: Int? = null,
    allowAssetFallback: Boolean = true,
    onLoadFailed: (() -> Unit)? = null
) {
    val iconValue = selectThemedValue(context, lightValue, darkValue)
    // Only values that start with a scheme such as "https:" go to Glide;
    // "assets/images/common/ic_model_gpt.svg" has none and takes the bundled path.
    val remoteUrl = iconValue?.takeIf(::hasUrlScheme)
    if (remoteUrl != null) {
        // Computed before the request so the failure listener can use it later.
        val fallbackIcon = if (allowAssetFallback) matchModelIcon(modelId, modelName) else null
        // Clears any tint or filter left from an earlier monochrome icon on a reused view, so the
        // remote image shows in its own colors.
        imageTintList = null
        clearColorFilter()
        val glide = if (context.isContextValid()) Glide.with(this) else null
        if (glide == null) {
            onLoadFailed?.let { CallbackGuard.logCallbackFailure("ImageView.loadLlmModelIcon.onLoadFailed", it) }
            setImageResource(placeholderRes)
            return
        }
        glide
            .load(remoteUrl)
            .placeholder(placeholderRes)
            .error(placeholderRes)
            .fallback(placeholderRes)
            .listener(object : RequestListener<Drawable> {
                // Returning true tells Glide the failure is handled, so it does not apply the
                // error drawable over the fallback SVG set here.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Called even when the fallback SVG then renders; if that render also fails,
                    // loadRawSvg calls the callback a second time.
                    onLoadFailed?.let { CallbackGuard.logCallbackFailure("ImageView.loadLlmModelIcon.onLoadFailed", it) }
                    if (fallbackIcon == null) {
                        setImageResource(placeholderRes)
                    } else {
                        loadRawSvg(
                            view = this@loadModelIcon,
                            rawRes = fallbackIcon.rawRes,
                            fallbackRes = placeholderRes,
                            tintColor = if (fallbackIcon.isMonochrome) tintColor else null,
                            onLoadFailed = onLoadFailed
                        )
                    }
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // False lets Glide put the drawable into the view itself.
                    return false
                }
            })
            .into(this)
        return
    }

    // A non-URL value that matches no asset path or key still falls back to the model id and name
    // when asset fallback is allowed.
    val matchedAsset = iconValue?.let { findModelIconByPath(it) }
        ?: if (allowAssetFallback) matchModelIcon(modelId, modelName) else null
    // Only reached when no path matched and asset fallback is disabled.
    if (matchedAsset == null) {
        imageTintList = null
        clearColorFilter()
        onLoadFailed?.let { CallbackGuard.logCallbackFailure("ImageView.loadLlmModelIcon.onLoadFailed", it) }
        setImageResource(placeholderRes)
        return
    }

    loadRawSvg(
        view = this,
        rawRes = matchedAsset.rawRes,
        fallbackRes = placeholderRes,
        tintColor = if (matchedAsset.isMonochrome) tintColor else null,
        onLoadFailed = onLoadFailed
    )
}

/**
 * Any throw inside, from a missing resource, an SVG parse error or bitmap creation, lands in
 * onFailure, which shows fallbackRes.
 */
private fun loadRawSvg(
    view: ImageView,
    @RawRes rawRes: Int,
    @DrawableRes fallbackRes: Int,
    @ColorInt tintColor: Int? = null,
    onLoadFailed: (() -> Unit)? = null
) {
    runCatching {
        view.imageTintList = null
        view.clearColorFilter()
        // use closes the raw stream even when parsing throws.
        val svg = view.resources.openRawResource(rawRes).use { SVG.getFromInputStream(it) }
        // WRAP_CONTENT (-2) and MATCH_PARENT (-1) are not usable hints, so such a view takes the
        // SVG's document size, e.g. 24 by 24.
        val iconSize = resolveIconSize(view.layoutParams?.width, view.layoutParams?.height, svg.documentWidth, svg.documentHeight)
        // Setting the document size to the bitmap size scales the drawing to fill it.
        svg.setDocumentWidth(iconSize.width.toFloat())
        svg.setDocumentHeight(iconSize.height.toFloat())
        val bitmap = Bitmap.createBitmap(iconSize.width, iconSize.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        svg.renderToCanvas(canvas)
        view.setImageBitmap(bitmap)
        if (tintColor != null) {
            // SRC_IN keeps the bitmap's alpha and replaces its colors with the tint.
            view.setColorFilter(PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN))
        }
    }.onFailure {
        view.imageTintList = null
        view.clearColorFilter()
        onLoadFailed?.let { CallbackGuard.logCallbackFailure("ImageView.loadLlmModelIcon.loadRawSvg.onLoadFailed", it) }
        view.setImageResource(fallbackRes)
    }
}

/**
 * Rejects null, zero and the negative layout-param constants.
 */
private fun Int?.hasUsableDimension(): Boolean = this != null && this > 0

/**
 * Any unusable value becomes 20, the last-resort icon size.
 */
private fun Int?.normalizeDimension(): Int {
    return takeIf { hasUsableDimension() } ?: 20
}

private fun resolveIconSize(
    widthHint: Int?,
    heightHint: Int?,
    fallbackWidth: Float,
    fallbackHeight: Float
): IconSize {
    // Prefer the layout size; otherwise fall back to the SVG document size, then to 20.
    val width = widthHint.takeIf { it.hasUsableDimension() } ?: fallbackWidth.toIntSize().normalizeDimension()
    val height = heightHint.takeIf { it.hasUsableDimension() } ?: fallbackHeight.toIntSize().normalizeDimension()
    return IconSize(width, height)
}

/**
 * Truncates, so a document size of 0.5 gives 0, which is treated as missing and ends at 20.
 */
private fun Float.toIntSize(): Int? = toInt().takeIf { it > 0 }

private fun isDarkMode(context: Context): Boolean {
    val mask = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return mask == Configuration.UI_MODE_NIGHT_YES
}

/**
 * The current theme's value wins, the other is the fallback, and blank counts as absent; in dark
 * mode, dark "  " and light "x" give "x", and two blanks give null.
 */
private fun selectThemedValue(
    context: Context,
    lightValue: String?,
    darkValue: String?
): String? {
    return if (isDarkMode(context)) {
        darkValue?.takeIf { it.isNotBlank() } ?: lightValue?.takeIf { it.isNotBlank() }
    } else {
        lightValue?.takeIf { it.isNotBlank() } ?: darkValue?.takeIf { it.isNotBlank() }
    }
}

/**
 * Anchored scheme syntax: a letter, then letters, digits, "+", "." or "-", then ":".
 */
private val schemePattern = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:")

private fun hasUrlScheme(value: String): Boolean {
    return schemePattern.containsMatchIn(value)
}

private data class IconSize(val width: Int, val height: Int)
