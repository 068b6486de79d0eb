/*
 * Builds an app-store intent for this app's detail page that the device can actually open.
 * storesForManufacturer narrows the fixed store table by device maker, findResolvableTarget
 * expands those stores into package and URI pairs and returns the first its predicate accepts, and
 * buildStoreIntentFor uses PackageManager resolution as that predicate. The class holds no mutable
 * state.
 */
package app.rating

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import java.util.Locale

internal class StoreIntentResolver {
    /**
     * True only when some installed activity matches the intent, including its package restriction
     * when one is set.
     */
    fun canResolve(intent: Intent, packageManager: PackageManager): Boolean =
        intent.resolveActivity(packageManager) != null

    /**
     * A null manufacturer becomes an empty string, which matches no maker keyword, so every store
     * is tried.
     */
    fun buildStoreIntent(packageManager: PackageManager): Intent? =
        buildStoreIntentFor(packageManager, Build.MANUFACTURER.orEmpty())

    /**
     * Returns null when no candidate resolves; the winning request is turned into a fresh intent
     * rather than reusing the one that was checked.
     */
    fun buildStoreIntentFor(packageManager: PackageManager, manufacturer: String): Intent? {
        val entry =
            findResolvableTarget(manufacturer) { candidate ->
                canResolve(candidate.toIntent(), packageManager)
            }
        return entry?.toIntent()
    }

    // Returns the first store package / detail URI pair accepted by canResolve, in list order.
    fun findResolvableTarget(
        manufacturer: String,
        canResolve: (StoreIntentRequest) -> Boolean,
    ): StoreIntentRequest? {
        StoreTarget.storesForManufacturer(manufacturer)
            .flatMap { store ->
                store.packageNames.flatMap { packageName ->
                    store.detailUris.map { uriString ->
                        StoreIntentRequest(packageName, uriString)
                    }
                }
            }
            .firstOrNull(canResolve)
            ?.let { return it }
        return null
    }

    /**
     * One store package and detail URI to try; a null package leaves the intent open to any
     * matching handler.
     */
    data class StoreIntentRequest(
        val packageName: String?,
        val uri: String,
    ) {
        fun toIntent(): Intent =
            Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
                packageName?.let(::setPackage)
                // Starting an activity from a non-Activity Context requires this flag, and
                // StoreLauncher passes whatever Context it receives.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
    }

    private companion object {
        private val stores =
            listOf(
                StoreTarget(
                    key = "huawei",
                    packageNames = listOf("com.huawei.appmarket"),
                    detailUris =
                        listOf(
                            "appmarket://details?id=com.example.app",
                            "market://details?id=com.example.app",
                        ),
                ),
                StoreTarget(
                    key = "xiaomi",
                    packageNames = listOf("com.xiaomi.market"),
                    detailUris =
                        listOf(
                            "mimarket://details?id=com.example.app",
                            "market://details?id=com.example.app",
                        ),
                ),
                StoreTarget(
                    key = "oppo",
                    packageNames =
                        listOf(
                            "com.heytap.market",
                            "com.oppo.market",
                        ),
                    detailUris =
                        listOf(
                            "oppomarket://details?packagename=com.example.app",
                            "market://details?id=com.example.app",
                        ),
                ),
                StoreTarget(
                    key = "vivo",
                    packageNames =
                        listOf(
                            "com.bbk.appstore",
                            "com.vivo.appstore",
                        ),
                    detailUris =
                        listOf(
                            "vivomarket://details?id=com.example.app",
                            "market://details?id=com.example.app",
                        ),
                ),
                StoreTarget(
                    key = "honor",
                    packageNames = listOf("com.hihonor.appmarket"),
                    detailUris =
                        listOf(
                            "appmarket://details?id=com.example.app",
                            "market://details?id=com.example.app",
                        ),
                ),
                StoreTarget(
                    key = "yyb",
                    packageNames = listOf("com.tencent.android.qqdownloader"),
                    detailUris =
                        listOf(
                            "tmast://appdetails?pname=com.example.app",
                            "market://details?id=com.example.app",
                        ),
                ),
            )
    }

    private data class StoreTarget(
        val key: String,
        val packageNames: List<String?>,
        val detailUris: List<String>,
    ) {
        companion object {
            // Limits the stores to the device maker's own store; unknown makers try every store.
            fun storesForManufacturer(manufacturer: String): List<StoreTarget> {
                // Matching is by substring on the lower-cased name; Locale.ROOT keeps the result
                // independent of the device language.
                val manufacturer = manufacturer.lowercase(Locale.ROOT)
                // Branches are checked top to bottom and the first hit wins, so a name holding
                // keywords of two makers maps to the earlier branch.
                val prioritizedKey =
                    when {
                        "xiaomi" in manufacturer || "redmi" in manufacturer -> "xiaomi"
                        "huawei" in manufacturer -> "huawei"
                        "honor" in manufacturer -> "honor"
                        "oppo" in manufacturer ||
                            "oneplus" in manufacturer ||
                            "realme" in manufacturer ||
                            "oplus" in manufacturer -> "oppo"
                        "vivo" in manufacturer || "iqoo" in manufacturer || "bbk" in manufacturer -> "vivo"
                        else -> null
                    }

                // A matched key leaves exactly one entry, since each key appears once in the
                // table.
                return if (prioritizedKey != null) {
                    stores.filter { it.key == prioritizedKey }
                } else {
                    stores
                }
            }
        }
    }
}
