/*
 * Supplies the address of the points rules page.
 */
package app.scorepoints

import android.content.Context

/**
 * URLs of the points rules page.
 */
object PointRulesUrls {
    /**
     * Rule page addresses keyed by language tag, for example zh-hant, es, ja, en, ko and zh.
     */
    private val rulesUrls: Map<String, String> = mapOf(
        "zh-hant" to "https://static.assets-cdn.example/fe/site-assets/html/site-htmls/zh-hant/zhHantPointRule.html",
        "es" to "https://static.assets-cdn.example/fe/site-assets/html/site-htmls/es/esPointRules.html",
        "ja" to "https://static.assets-cdn.example/fe/site-assets/html/site-htmls/japan/jaPointsRules.html",
        "en" to "https://static.assets-cdn.example/fe/site-assets/html/site-htmls/en/enPointsRules.html",
        "ko" to "https://static.assets-cdn.example/fe/site-assets/html/site-htmls/ko/koPointRules.html",
        "zh" to "https://static.assets-cdn.example/fe/site-assets/html/site-htmls/china/chinaPointsRules.html",
    )

    private const val DOMESTIC_RULES_URL: String = "https://static.cn-assets.example/fe/html/site-htmls/china/cnPointsRules.html"

    /**
     * The result is always DOMESTIC_RULES_URL; context is not read, and rulesUrls is not
     * consulted.
     */
    fun getRulesUrl(context: Context): String {
        return DOMESTIC_RULES_URL
    }
}
