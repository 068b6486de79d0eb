/*
 * Entry point that AliyunStsPrefetcher uses to obtain the AliyunStsProvider.
 */
package app.analytics.sls

interface StsProvider {
    val stsCredentials: AliyunStsProvider
}
