/*
 * Declares a single read-only property, credential, that implementing classes must supply.
 */
package app.analytics.sls

interface CredentialHolder {
    val credential: CnDeviceAttributionReporter
}
