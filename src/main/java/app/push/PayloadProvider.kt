/*
 * Supplies a CnPushService on demand, possibly null, and can be written as a lambda.
 */
package app.push

fun interface PayloadProvider {
    fun getPayload(): CnPushService?
}
