/*
 * Each function reports one login page event through AnalyticsFacade.track, passing an event name,
 * event type, the page "log_in_page" and an element name. The show and state events pass extra
 * parameters in spec and set reportToFirebase. The click events pass only the four positional
 * arguments.
 */
package login.tracking

import analytics3.AnalyticsFacade
import analytics3.EventType

/**
 * Tracks analytics events for the login page.
 */
object LoginPageTracker {

    // ── Show ──────────────────────────────────────────────────────────────────
    fun trackHomeShow(from: String) =
        AnalyticsFacade.track("log_in_page_home_show", EventType.SHOW, "log_in_page", "home",
            spec = mapOf("from" to from),
            reportToFirebase = true)

    // ── Click ─────────────────────────────────────────────────────────────────
    fun trackGetCodeClick()       = AnalyticsFacade.track("log_in_page_get_code_click", EventType.CLICK, "log_in_page", "get_code")
    /**
     * These click events pass no spec or reporting flags, so they rely entirely on track's
     * defaults.
     */
    fun trackContinueClick()      = AnalyticsFacade.track("log_in_page_continue_click", EventType.CLICK, "log_in_page", "continue")
    fun trackPrivacyPolicyClick() = AnalyticsFacade.track("log_in_page_privacy_policy_click", EventType.CLICK, "log_in_page", "privacy_policy")
    fun trackTermsOfServiceClick()= AnalyticsFacade.track("log_in_page_terms_of_service_click", EventType.CLICK, "log_in_page", "terms_of_service")

    // ── State ─────────────────────────────────────────────────────────────────
    fun trackStateSucceed(loginMethod: String, isNewUser: Boolean) =
        AnalyticsFacade.track("log_in_page_state_state", EventType.STATE, "log_in_page", "state",
            spec = mapOf("state" to "succeed", "login_method" to loginMethod, "is_new_user" to isNewUser),
            reportToFirebase = true)

    /**
     * Success and failure share the event name "log_in_page_state_state" and differ only in the
     * spec "state" value. Failure omits is_new_user.
     */
    fun trackStateFailed(loginMethod: String) =
        AnalyticsFacade.track("log_in_page_state_state", EventType.STATE, "log_in_page", "state",
            spec = mapOf("state" to "failed", "login_method" to loginMethod),
            reportToFirebase = true)

    /** New user registered; also sent to third-party tracking as af_complete_registration */
    fun trackNewRegisteredState(loginMethod: String) =
        AnalyticsFacade.track("log_in_page_new_registered_state", EventType.STATE, "log_in_page", "new_registered",
            spec = mapOf("login_method" to loginMethod),
            reportToFirebase = true, reportToAppsFlyer = true, appsFlyerKey = "af_complete_registration")
}
