/*
 * Holds two parallel language lists and small wrappers that read a string resource, optionally
 * under another locale, returning null on any failure. It also maps a voice recognition error to
 * an Action. The getStringOrNull, getStringForLocale and mapRecognitionError functions only
 * delegate to the try and recognitionErrorOf functions.
 */
package app.home.input

import android.content.Context
import android.content.res.Configuration
import app.common.ids.ResourceIds
import app.session.VoiceInputError
import java.util.Locale

/**
 * Small utilities + constants for locales and voice recognition errors.
 */
object LocaleUtils {
    /**
     * Lists the same 13 languages in the same order as supportedLocales, so one index picks the
     * same language in both; an entry added to one list needs a matching entry at the same
     * position in the other.
     */
    val supportedFeatures: List<Int> =
        listOf(
            ResourceIds.languageEnglish,
            ResourceIds.languageSpanish,
            ResourceIds.languageJapanese,
            ResourceIds.languageChineseSimplified,
            ResourceIds.languageChineseTraditional,
            ResourceIds.languageKorean,
            ResourceIds.languageDutch,
            ResourceIds.languagePolish,
            ResourceIds.languageItalian,
            ResourceIds.languagePortuguese,
            ResourceIds.languageFrench,
            ResourceIds.languageGerman,
            ResourceIds.languageArabic,
        )

    /**
     * 13 supported languages.
     */
    val supportedLocales: List<Locale> =
        listOf(
            Locale.ENGLISH,
            Locale.forLanguageTag("es"),
            Locale.JAPANESE,
            Locale.SIMPLIFIED_CHINESE,
            Locale.TRADITIONAL_CHINESE,
            Locale.KOREAN,
            Locale.forLanguageTag("nl"),
            Locale.forLanguageTag("pl"),
            Locale.ITALIAN,
            Locale.forLanguageTag("pt"),
            Locale.FRENCH,
            Locale.GERMAN,
            Locale.forLanguageTag("ar"),
        )

    @Suppress("TooGenericExceptionCaught")
    fun tryGetString(
        context: Context,
        resId: Int,
    ): String? =
        try {
            // Any Throwable, such as one from an unknown resource id, yields null instead of
            // propagating.
            context.getString(resId)
        } catch (_: Throwable) {
            null
        }

    @Suppress("TooGenericExceptionCaught")
    fun tryGetStringForLocale(
        context: Context,
        resId: Int,
        locale: Locale,
    ): String? =
        try {
            // Copying the current configuration keeps its other settings, and only the copy gets
            // the new locale, so the resources of context itself are left untouched; the string is
            // read from a new configuration context.
            val config = Configuration(context.resources.configuration)
            config.setLocale(locale)
            context.createConfigurationContext(config).getString(resId)
        } catch (_: Throwable) {
            null
        }

    /**
     * A null error has a null code and falls to RecognitionFailed, and only the two socket codes
     * map to NetworkFailed.
     */
    fun recognitionErrorOf(error: VoiceInputError?): Action =
        when (error?.code) {
            "socket_retry_exhausted",
            "socket_send_failed",
            -> Action.NetworkFailed
            else -> Action.RecognitionFailed
        }

    fun getStringOrNull(
        context: Context,
        resId: Int,
    ): String? = tryGetString(context, resId)

    fun getStringForLocale(
        context: Context,
        resId: Int,
        locale: Locale,
    ): String? = tryGetStringForLocale(context, resId, locale)

    fun mapRecognitionError(error: VoiceInputError?): Action = recognitionErrorOf(error)
}
