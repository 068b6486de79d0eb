package app.template3

/** A server-side text template; id is its language key. */
enum class TemplateKey(val id: String) {
    APP_PERSONAL_CENTER_SUBSCRIBE_TRIAL_BUTTON("app_personal_center_subscribe_trial_button"),
    BASIC_7_FREETRIAL_BUTTON("basic_7_freetrial_button"),
    BASIC_7_FREETRIAL_LABEL("basic_7_freetrial_label");

    companion object {
        /** Language keys the app fetches and caches. */
        val SUPPORTED: Set<String> = entries.map { it.id }.toSet()
    }
}
