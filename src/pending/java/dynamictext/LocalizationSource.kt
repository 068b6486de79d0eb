package dynamictext

import localization.Localizer

/**
 * Gives callers the Localizer they should use for text lookups.
 */
interface LocalizationSource {
    val localization: Localizer
}
