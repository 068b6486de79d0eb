package payment

import android.app.Activity

/**
 * A payment channel: its state, its readiness, the channel sheet and the channel's payment. Each
 * call suspends.
 */
interface ConsentManager {
   suspend fun syncState(needPermission: Boolean): List<Any?>
   suspend fun updateTags(tags: Set<String>, isAdd: Boolean): List<Any?>
   suspend fun requestPermissions(context: Activity, needDialog: Boolean, permissions: Map<String, Any?>): Int?
   suspend fun requestPermission(context: Activity, channel: ChannelInfo): PaymentResult
   suspend fun fetchConfig(persona: Int): PayChannelStatus
   /** Completes (acknowledges) a purchase that syncState listed as unfinished; true when done. Channels without unfinished purchases have none to complete. */
   suspend fun finalizePurchase(purchase: Any?): Boolean = false
}
