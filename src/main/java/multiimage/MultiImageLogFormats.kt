package multiimage

import android.app.Activity
import app.multiimage.MultiImageLogFormatsKt
import com.cybetor.core.models.chat.ChatV2MultiImageItem

/** Extension forms of the multi-image log summaries (MultiImageLogFormatsKt), as the detail screen calls them. */
fun ChatV2MultiImageItem.itemUrlFallback(): String = MultiImageLogFormatsKt.itemUrlFallback(this).orEmpty()

fun String.textDigestSummary(): String = MultiImageLogFormatsKt.textDigestSummary(this)

fun Activity.formatLocales(): String = MultiImageLogFormatsKt.formatLocales(this)
