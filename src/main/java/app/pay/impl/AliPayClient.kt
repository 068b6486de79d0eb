/*
 * Launches Alipay payments from a given Activity and turns the outcome into a PaymentResult.
 * payOrder runs on the IO dispatcher. It either passes a direct-link order string to openScheme,
 * which switches to the main thread, or calls PayTask.payV2 and maps its resultStatus. openScheme
 * relies on awaitResumed, which watches the host Activity's lifecycle so the call completes only
 * after the user leaves for Alipay and comes back. Launch and SDK failures are logged through
 * LogRegistry and reported as PLATFORM_ERROR instead of being thrown.
 */
package app.pay.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver
import app.landemex.LogRegistry
import com.alipay.sdk.app.PayTask
import payment.AliPayOrder
import payment.PayErrorCode
import payment.PaymentResult
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/** 支付宝支付：检测是否已安装、打开签约直链，或通过 PayTask 下单并返回支付结果。 */
internal class AliPayClient(private val context: Context) {

    /** 按包名查询支付宝是否已安装，查询失败视为未安装。 */
    fun isAlipayInstalled(): Boolean = runCatching {
        // getPackageInfo throws when the package is not installed, so isSuccess is false in
        // exactly that case; flags 0 asks for no extra package details.
        context.packageManager.getPackageInfo("com.eg.android.AlipayGphone", 0)
    }.isSuccess

    /**
     * 在主线程用 ACTION_VIEW 打开支付宝直链（`alipays://platformapi/startApp?...`）。
     * 打开成功后等待宿主 Activity 重新回到前台，再返回 PaidPendingDelivery；打开失败返回平台错误。
     */
    suspend fun openScheme(activity: Activity, scheme: String): PaymentResult = withContext(Dispatchers.Main) {
        // startActivity throws when no installed app handles the URI, and runCatching turns that
        // into a failed result.
        val result = runCatching {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(scheme)))
        }
        if (result.isFailure) {
            // 启动失败只记录日志，不向上抛出。
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                for (logger in LogRegistry.loggers()) {
                    logger.w("AliPayClient", "alipay sign url launch failed", null)
                }
            }
            return@withContext PaymentResult.Failed(PayErrorCode.PLATFORM_ERROR)
        }
        // A timeout in awaitResumed yields null and is not checked here, so after 5 minutes
        // without a return to the foreground the result is still PaidPendingDelivery.
        awaitResumed(activity)
        PaymentResult.PaidPendingDelivery
    }

    /**
     * 挂起当前协程，直到 [activity] 离开前台后再次回到前台，或协程被取消。
     * [activity] 不是 LifecycleOwner 时立即返回；最多等待 5 分钟。
     */
    private suspend fun awaitResumed(activity: Activity) {
        val owner = activity as? LifecycleOwner ?: return
        // 5 * 60 * 1000 = 300000 ms; on expiry the suspended coroutine is cancelled, which runs
        // the invokeOnCancellation cleanup below.
        withTimeoutOrNull(5 * 60 * 1000L) {
            suspendCancellableCoroutine { continuation ->
                // 只有先离开过前台，之后的回调才算作重新回到前台。
                var wasPaused = false
                val observer = object : DefaultLifecycleObserver {
                    override fun onPause(owner: LifecycleOwner) { wasPaused = true }
                    override fun onResume(owner: LifecycleOwner) {
                        if (wasPaused && continuation.isActive) {
                            // Removing the observer before resuming stops later resumes of the
                            // Activity from touching a finished continuation, and the isActive
                            // check skips a resume that races with cancellation.
                            owner.lifecycle.removeObserver(this)
                            continuation.resume(Unit)
                        }
                    }
                }
                // A newly added observer is brought up to the current lifecycle state, so an
                // already resumed Activity delivers an immediate onResume; wasPaused is still
                // false then, so that callback is ignored.
                owner.lifecycle.addObserver(observer)
                // 取消时移除观察者。
                continuation.invokeOnCancellation { owner.lifecycle.removeObserver(observer) }
            }
        }
    }

    /**
     * 调起支付宝支付。订单串是直链时走 [openScheme]，否则调用 PayTask.payV2，
     * 并按 resultStatus 映射结果：9000 为待发货，6001、空串或缺失为取消，其余为平台错误。
     */
    suspend fun payOrder(activity: Activity, order: AliPayOrder): PaymentResult =
        withContext(Dispatchers.IO) {
            val orderInfo = order.orderInfo
            // Direct links never reach PayTask; openScheme switches to the main thread itself, so
            // calling it from this IO context is fine.
            if (orderInfo.startsWith("alipays://platformapi/startApp")) return@withContext openScheme(activity, orderInfo)
            // payV2 blocks until the Alipay flow ends, hence Dispatchers.IO; for example
            // resultStatus "4000" falls to the else branch and gives PLATFORM_ERROR.
            runCatching { PayTask(activity).payV2(orderInfo, true) }
                .onFailure {
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        val message = "alipay payV2 failed: $it"
                        for (logger in LogRegistry.loggers()) {
                            logger.w("AliPayClient", message, null)
                        }
                    }
                    // onFailure takes an inline lambda, so this return exits withContext, and
                    // getOrThrow below is reached only on success.
                    return@withContext PaymentResult.Failed(PayErrorCode.PLATFORM_ERROR)
                }
                .getOrThrow()["resultStatus"]
                ?.let { status ->
                    when (status) {
                        "9000" -> PaymentResult.PaidPendingDelivery
                        "6001", "" -> PaymentResult.Cancelled
                        else -> PaymentResult.Failed(PayErrorCode.PLATFORM_ERROR)
                    }
                }
                ?: PaymentResult.Cancelled
        }
}
