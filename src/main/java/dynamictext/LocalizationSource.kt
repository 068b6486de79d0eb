/*
 * Gives callers a TextServiceApi instance to obtain localized text from.
 */
package dynamictext

import app.template3.TextServiceApi

interface LocalizationSource {
    val localization: TextServiceApi
}
