package com.altavik.shared.artifact.family.website

import androidx.annotation.StringRes

/** Answer of the website's sub-domain check (WebsitePublishViewModel.checkDomainAvailability). */
sealed interface WebsiteDomainCheckResult {
    /** The domain was taken over and the publish state refreshed. */
    data object Success : WebsiteDomainCheckResult

    /** The server refused the domain with a message of its own. */
    data class Message(val text: String) : WebsiteDomainCheckResult

    /** The domain was refused; [messageRes] says why. */
    data class Failure(@StringRes val messageRes: Int) : WebsiteDomainCheckResult
}
