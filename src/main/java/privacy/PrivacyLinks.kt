package privacy

/**
 * Addresses of the user agreement and the privacy policy that the login, agreement and settings
 * screens open in the web page.
 */
object PrivacyLinks {
    const val USER_AGREEMENT_URL = "https://resource.example/project/chat/agreement/user-agreement.html"
    const val PRIVACY_POLICY_URL = "https://resource.example/project/chat/agreement/privacy-policy.html"

    fun userAgreementUrl(): String = USER_AGREEMENT_URL

    fun privacyPolicyUrl(): String = PRIVACY_POLICY_URL

    /** Terms of service: the user agreement. */
    fun termsUrl(): String = USER_AGREEMENT_URL

    fun privacyUrl(): String = PRIVACY_POLICY_URL

    /** First and second document of the one-tap login page: the agreement, then the policy. */
    fun privacyOneUrl(): String = USER_AGREEMENT_URL

    fun privacyTwoUrl(): String = PRIVACY_POLICY_URL
}
