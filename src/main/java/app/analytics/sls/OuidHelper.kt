/*
 * Obtains a device identifier called OUID for analytics and delivers it once, as a Result, through
 * a callback. requestOuid first tries a reflective read with readOuid, and only if that is blank
 * does it bind to an external identity service and query it with the app's package name and
 * signature hash. Every path, including the bind callbacks, bind failure and a 3000 ms main-thread
 * timeout, reports through resumeOnce. A shared AtomicBoolean lets only the first of them reach
 * the caller, so later results are dropped.
 */
package app.analytics.sls

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import fd.OpenIdStub
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

object OuidHelper {
    fun resumeOnce(
        ab: AtomicBoolean,
        callback: (Result<String>) -> Unit,
        result: Result<String>
    ) {
        // compareAndSet flips the flag only from false, so a second call, such as a timeout firing
        // after a successful connection, delivers nothing.
        if (ab.compareAndSet(false, true)) callback(result)
    }

    fun onTimeout(
        ab: AtomicBoolean,
        callback: (Result<String>) -> Unit,
        context: Context,
        connection: ServiceConnection
    ) {
        resumeOnce(ab, callback, Result.failure(DiagnosticException(DiagnosticOutcome.TIMEOUT, DiagnosticReason.CALLBACK_TIMEOUT, DiagnosticStage.BIND)))
        // Unbinding is wrapped because the connection may already be unbound by a callback that
        // ran first.
        runCatching { context.unbindService(connection) }
    }

    /**
     * Returns true when a cached value was delivered or the bind was accepted, and false when
     * binding was refused or threw. In every case the callback has been or will be invoked exactly
     * once.
     */
    fun requestOuid(context: Context, callback: (Result<String>) -> Unit): Boolean {
        val applicationContext = context.applicationContext
        val ab = AtomicBoolean(false)
        val handler = Handler(Looper.getMainLooper())
        // Assigned before bindService is called, so any connection callback that cancels it sees
        // an initialized value.
        lateinit var timeout: Runnable
        val cachedOuid = readOuid(applicationContext)

        // A non-blank reflective read skips binding entirely, and no timeout is posted.
        if (cachedOuid.isNotBlank()) {
            resumeOnce(ab, callback, Result.success(cachedOuid))
            return true
        }

        val connection = object : ServiceConnection {
            override fun onBindingDied(name: ComponentName?) {
                // Cancelling the timeout first keeps it from later unbinding or reporting TIMEOUT.
                handler.removeCallbacks(timeout)
                resumeOnce(ab, callback, Result.failure(DiagnosticException(reason = DiagnosticReason.BINDING_DIED, stage = DiagnosticStage.BIND)))
                runCatching { applicationContext.unbindService(this) }
            }

            override fun onNullBinding(name: ComponentName?) {
                handler.removeCallbacks(timeout)
                resumeOnce(ab, callback, Result.failure(DiagnosticException(reason = DiagnosticReason.NULL_BINDING, stage = DiagnosticStage.BIND)))
                runCatching { applicationContext.unbindService(this) }
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                handler.removeCallbacks(timeout)
                // A null interface, a null or blank reply, and a failure in readSignatureHash all
                // end up as failures. A DiagnosticException passes through unchanged, and any
                // other error is wrapped as SERVICE_CALL_FAILED.
                runCatching {
                    OpenIdStub.Stub.asInterface(service)
                        ?.getSerID(applicationContext.packageName, readSignatureHash(applicationContext), "OUID")
                        .orEmpty()
                        .takeIf(String::isNotBlank)
                        ?: throw DiagnosticException(reason = DiagnosticReason.BLANK_VALUE, stage = DiagnosticStage.CALLBACK)
                }.onSuccess { value ->
                    resumeOnce(ab, callback, Result.success(value))
                }.onFailure { error ->
                    resumeOnce(
                        ab,
                        callback,
                        Result.failure(error as? DiagnosticException ?: DiagnosticException(reason = DiagnosticReason.SERVICE_CALL_FAILED, stage = DiagnosticStage.CALLBACK, cause = error))
                    )
                }
                // Unbinding happens after the single query, whether it succeeded or failed.
                runCatching { applicationContext.unbindService(this) }
            }

            // Nothing is done here because the result has already been delivered, or the timeout
            // will deliver it.
            override fun onServiceDisconnected(name: ComponentName?) = Unit
        }
        val intent = Intent("action.com.oplus.stdid.ID_SERVICE").apply {
            component = ComponentName("com.oplus.stdid", "com.oplus.stdid.IdentifyService")
        }
        timeout = Runnable { onTimeout(ab, callback, applicationContext, connection) }
        return runCatching {
            applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }.fold(
            onSuccess = { bound ->
                if (bound) {
                    // If no callback arrives within 3000 ms, onTimeout reports TIMEOUT and
                    // unbinds.
                    handler.postDelayed(timeout, 3000L)
                } else {
                    resumeOnce(ab, callback, Result.failure(DiagnosticException(reason = DiagnosticReason.BIND_FAILED, stage = DiagnosticStage.BIND)))
                    // The binding is released even though bindService returned false.
                    runCatching { applicationContext.unbindService(connection) }
                }
                bound
            },
            onFailure = { error ->
                resumeOnce(ab, callback, Result.failure(DiagnosticException(reason = DiagnosticReason.BIND_FAILED, stage = DiagnosticStage.BIND, cause = error)))
                false
            }
        )
    }

    // Reads the OUID through the platform provider class, if it is present
    @SuppressLint("PrivateApi")
    fun readOuid(
        context: Any,
        providerClass: Class<*>? = runCatching {
            // Resolved on each call that omits the argument. A missing class yields null, and
            // readOuid then returns an empty string.
            Class.forName("com.android.id.impl.IdProviderImpl")
        }.getOrNull()
    ): String {
        return runCatching {
            providerClass
                ?.let { cls ->
                    val instance = cls.getDeclaredConstructor().newInstance()
                    // Only a one-argument getOUID whose parameter type accepts the runtime class
                    // of context is used. A missing method, a non-String result or any reflection
                    // error produces an empty string.
                    val method = cls.methods.firstOrNull { method ->
                        method.name == "getOUID"
                                && method.parameterTypes.size == 1
                                && method.parameterTypes[0].isAssignableFrom(context.javaClass)
                    } ?: return@let null
                    method.invoke(instance, context) as? String
                }.orEmpty()
        }.getOrDefault("")
    }

    /**
     * SHA1 yields 20 bytes, which become 40 lowercase hex characters. Masking with 0xff turns byte
     * -1 into 255, which formats as "ff" instead of a negative value.
     */
    fun signatureHash(signature: Signature): String {
        val digest = MessageDigest.getInstance("SHA1").digest(signature.toByteArray())
        return digest.joinToString(separator = "") { byte -> "%02x".format(Locale.US, byte.toInt() and 0xff) }
    }

    fun isUnsupportedReason(reason: String): Boolean {
        // The match ignores case, so "unsupported device" returns true.
        return reason.contains("Unsupported", ignoreCase = true)
    }

    @Suppress("DEPRECATION")
    fun readSignatureHash(context: Context): String {
        // From API 28, signing certificates come from signingInfo. Older versions use the
        // deprecated signatures array.
        val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNING_CERTIFICATES
            )
        } else {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        }
        val signature = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val signingInfo = checkNotNull(info.signingInfo) { "Package signing info missing" }
            // With several signers the first APK content signer is used. Otherwise the first entry
            // of the certificate history is used.
            if (signingInfo.hasMultipleSigners()) {
                signingInfo.apkContentsSigners.firstOrNull()
            } else {
                signingInfo.signingCertificateHistory.firstOrNull()
            }
        } else {
            info.signatures?.firstOrNull()
        } ?: error("Package signature missing")
        return signatureHash(signature)
    }
}
