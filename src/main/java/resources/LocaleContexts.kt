package resources

import android.content.Context
import app.common.ids.AppLocaleManager

/** A context whose resources answer in the app's chosen language. */
object LocaleContexts {
    fun localized(context: Context): Context = AppLocaleManager.wrapContext(context)
}
