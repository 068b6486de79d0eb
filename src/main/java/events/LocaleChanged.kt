package events

import java.util.Locale

/** Posted on the EventBus once the app's language has changed to [locale]. */
data class LocaleChanged(val locale: Locale)
