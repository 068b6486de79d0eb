/*
 * Picks and applies the app's UI locale, with the user's choice kept as a tag in MmkvStore.
 * Lookups try the stored tag, then the AppCompat per-app locale, then the platform per-app locale
 * on Android 13+, and resolvers map the result onto a supported tag, ending at "en". saveLocaleTag
 * both applies and stores a tag, while setAppLocale only applies it, so a tag set that way is not
 * returned by later stored-tag lookups.
 */
package app.common.ids

import android.app.LocaleManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import app.kvstore.MmkvStore
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import java.util.Locale

object AppLocaleManager {
  private const val KV_KEY_APP_LOCALE = "app_locale"

  val SUPPORTED_TAGS =
    listOf("en", "es", "ja", "zh-CN", "zh-TW", "ko", "nl", "pl", "it", "pt", "fr", "de")

  /** 解析用户选择的语言标签；未选择时按系统语言映射，并回退到 en */
  fun resolveLocaleTag(context: Context, supportedTags: List<String>): String {
    // When no stored or per-app locale exists, the device locale is used, so the match always has
    // a locale to work on.
    val systemLocale = resolveLocale(context) ?: getSystemLocale()
    return matchSupportedTag(systemLocale, supportedTags) ?: "en"
  }

  fun storedOrDefaultLocaleTag(): String? {
    return MmkvStore.instance.getString(KV_KEY_APP_LOCALE)
  }

  fun applyStoredOrDefaultLocale(context: Context, defaultLocaleTag: String?) {
    // A stored tag is applied as is, without being checked against SUPPORTED_TAGS.
    val stored = storedOrDefaultLocaleTag()
    if (stored != null) {
      setAppLocale(context, stored)
      return
    }
    val appLocale = getAppLocale()
    // The default is forced only when no per-app locale is set anywhere and the device language
    // has no supported match. For example, a device set to Swedish gets defaultLocaleTag, while
    // one set to pt-BR keeps following the system.
    if (appLocale == null && getSystemAppLocale(context) == null && defaultLocaleTag != null) {
      val systemLocale = getSystemLocale()
      if (matchSupportedTag(systemLocale, supportedTags = SUPPORTED_TAGS) == null) {
        setAppLocale(context, defaultLocaleTag)
      }
    }
  }

  fun setAppLocale(context: Context, localeTag: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.applicationContext.getSystemService(LocaleManager::class.java)
        ?.setApplicationLocales(LocaleList.forLanguageTags(localeTag))
    } else {
      AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(localeTag))
    }
  }

  fun saveLocaleTag(tag: String) {
    AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
    MmkvStore.instance.putString(KV_KEY_APP_LOCALE, tag)
  }

  fun resolveLocale(context: Context): Locale? {
    val stored = storedOrDefaultLocaleTag()
    if (stored != null) {
      return Locale.forLanguageTag(stored)
    }

    val appLocale = getAppLocale()
    if (appLocale != null) {
      return appLocale
    }

    return getSystemAppLocale(context)
  }

  fun resolveSupportedTag(supportedTags: List<String>): String {
    val stored = storedOrDefaultLocaleTag()
    // Unlike resolveLocale, this requires the stored tag to equal one of supportedTags exactly,
    // and it never consults the platform per-app locale.
    if (stored != null && stored in supportedTags) {
      return stored
    }

    val appLocale = getAppLocale()
    return matchSupportedTag(appLocale ?: getSystemLocale(), supportedTags) ?: "en"
  }

  fun wrapContext(context: Context, appLocale: Locale? = null): Context {
    // With no explicit or resolved locale, the original context is returned untouched. Otherwise
    // the configuration is copied, so the source context's resources keep their locale.
    val locale = appLocale ?: resolveLocale(context) ?: return context
    val config = Configuration(context.resources.configuration)
    config.setLocale(locale)
    return context.createConfigurationContext(config)
  }

  private fun matchSupportedTag(locale: Locale, supportedTags: List<String>): String? {
    // Chinese is split by script or region: zh-Hant or zh-HK gives zh-TW, and zh-SG gives zh-CN.
    // If that tag is not in the list, it falls through to the first tag with a zh prefix.
    if (locale.language == "zh") {
      val zhMatch =
        if (locale.script == "Hant" || locale.country in TRADITIONAL_REGIONS) "zh-TW" else "zh-CN"
      if (zhMatch in supportedTags) return zhMatch
    }
    // Other languages match on the part before '-', so pt-BR maps to "pt". When several tags share
    // a language, the list order decides.
    return supportedTags.firstOrNull { tag -> tag.substringBefore('-') == locale.language }
  }

  private val TRADITIONAL_REGIONS = setOf("TW", "HK", "MO")

  private fun getSystemLocale(): Locale {
    val systemAppLocale =
      ConfigurationCompat.getLocales(Resources.getSystem().configuration)
        .takeIf { !it.isEmpty() }
        ?.get(0)
    return systemAppLocale ?: Locale.getDefault()
  }

  private fun getAppLocale(): Locale? {
    return try {
      // An empty list yields null, and an IndexOutOfBoundsException from the lookup is also
      // treated as no app locale.
      AppCompatDelegate.getApplicationLocales().takeIf { !it.isEmpty() }?.get(0)
    } catch (e: IndexOutOfBoundsException) {
      null
    }
  }

  private fun getSystemAppLocale(context: Context): Locale? {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return null
    val locales =
      context.applicationContext
        .getSystemService(LocaleManager::class.java)
        ?.getApplicationLocales()
        ?.takeIf { !it.isEmpty }
    return locales?.get(0)
  }
}
