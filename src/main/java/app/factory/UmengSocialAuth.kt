/*
 * Wraps the Umeng SDK's callback-based social sign-in in a suspending call, and adds helpers for
 * removing stored authorization and checking whether a platform's app is installed.
 * fetchPlatformInfo registers a listener whose complete, error and cancel callbacks each go
 * through failOnce or succeedOnce. Those two helpers share a per-call AtomicBoolean, so the
 * continuation is resumed at most once. Failures in deleteAuth and isAppInstalled are logged
 * rather than thrown.
 */
package app.factory

import social.SocialPlatform
import android.app.Activity
import app.landemex.LogRegistry
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class UmengSocialAuth {

    suspend fun fetchPlatformInfo(activity: Activity, platform: SocialPlatform): CnSocialAuthResult {
        // Suspends until a listener callback resumes it. If the coroutine is cancelled first,
        // later callbacks find the continuation inactive and are dropped.
        return suspendCancellableCoroutine { continuation ->
            val started = AtomicBoolean(false)
            UMShareAPI.get(activity).getPlatformInfo(
                activity,
                platform.shareMedia,
                object : UMAuthListener {
                    override fun onComplete(share_media: SHARE_MEDIA, action: Int, data: Map<String, String>?) {
                        // The uid falls back to openid when uid is missing or blank. For example,
                        // a map holding only openid=abc yields uid abc and openId abc.
                        var uid = data?.get("uid").orEmpty()
                        if (uid.isBlank()) {
                            uid = data?.get("openid").orEmpty()
                        }
                        // A uid that is still blank after both lookups fails the call rather than
                        // returning an identity with no key.
                        if (uid.isBlank()) {
                            failOnce(started, continuation, IllegalStateException("empty uid from ${platform.name}"))
                            return
                        }
                        // Each optional field tries two key spellings in order, takes the first
                        // non-null value, and stays null when both are absent.
                        succeedOnce(
                            started = started,
                            continuation = continuation,
                            value = CnSocialAuthResult(
                                uid = uid,
                                unionId = data?.get("unionid") ?: data?.get("unionId"),
                                openId = data?.get("openid") ?: data?.get("open_id"),
                                nickname = data?.get("name") ?: data?.get("screen_name"),
                                avatar = data?.get("iconurl") ?: data?.get("profile_image_url")
                            )
                        )
                    }

                    // A null throwable is replaced with a generic failure, so there is always a
                    // non-null exception to resume with.
                    override fun onError(share_media: SHARE_MEDIA, action: Int, throwable: Throwable?) {
                        failOnce(
                            started = started,
                            continuation = continuation,
                            e = throwable ?: IllegalStateException("${platform.name} auth failed")
                        )
                    }

                    // Cancellation is reported as AuthCancelledException, so callers can tell it
                    // apart from other failures.
                    override fun onCancel(share_media: SHARE_MEDIA, action: Int) {
                        failOnce(
                            started = started,
                            continuation = continuation,
                            e = AuthCancelledException(platform)
                        )
                    }

                    // onStart only logs and never resumes the continuation.
                    override fun onStart(share_media: SHARE_MEDIA?) {
                        if ((LogRegistry.isEnabled() || LogRegistry.debug) && LogRegistry.loggers().isNotEmpty()) {
                            LogRegistry.loggers().forEach { logger ->
                                logger.d(TAG, "social auth start platform=${platform.name} media=$share_media", null)
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Asks the SDK to drop the stored authorization for the platform, without a listener. Any
     * throw is logged and swallowed.
     */
    fun deleteAuth(activity: Activity, platform: SocialPlatform) {
        runCatching {
            UMShareAPI.get(activity).deleteOauth(activity, platform.shareMedia, null)
        }.onFailure { error ->
            if ((LogRegistry.isEnabled() || LogRegistry.debug) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger ->
                    logger.w(TAG, "delete social auth failed platform=${platform.name}", error)
                }
            }
        }
    }

    /**
     * Returns false when the SDK check throws, so a failed check reads the same as the app not
     * being installed.
     */
    fun isAppInstalled(activity: Activity, platform: SocialPlatform): Boolean {
        return runCatching {
            UMShareAPI.get(activity).isInstall(activity, platform.shareMedia)
        }.onFailure { error ->
            if ((LogRegistry.isEnabled() || LogRegistry.debug) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger ->
                    logger.w(TAG, "check social install failed platform=${platform.name}", error)
                }
            }
        }.getOrDefault(false)
    }

    // Resumes the continuation at most once; later callbacks are ignored.
    private fun failOnce(
        started: AtomicBoolean,
        continuation: CancellableContinuation<CnSocialAuthResult>,
        e: Throwable
    ) {
        // compareAndSet runs first, so the first callback claims the flag even after the coroutine
        // is cancelled, and any later ones stay ignored. isActive skips resuming a continuation
        // that is already cancelled or completed.
        if (started.compareAndSet(false, true) && continuation.isActive) {
            continuation.resumeWithException(e)
        }
    }

    /**
     * Success counterpart of failOnce. It uses the same flag, so a success and a failure can never
     * both resume one call.
     */
    private fun succeedOnce(
        started: AtomicBoolean,
        continuation: CancellableContinuation<CnSocialAuthResult>,
        value: CnSocialAuthResult
    ) {
        if (started.compareAndSet(false, true) && continuation.isActive) {
            continuation.resume(value)
        }
    }

    companion object {
        private const val TAG = "CnUmengSocialAuth"
    }
}
