/*
 * start runs the work once per process. It checks the ActivityLauncher gate and claims an atomic
 * flag, then builds a slash-joined device string for the User-Agent suffix. Last, it sets up
 * LoginCookieSync with ANDROID_ID and a test-environment check that initDeviceIdentity gets
 * through the EnvironmentProvider entry point. reportDeviceInfo and initDeviceIdentity are public,
 * and a direct call to either does not go through the flag.
 */
package app.startup2

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.therouter.TheRouter
import app.taltarex.LoginCookieSync
import app.env.Environment
import app.env.EnvironmentResolver
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import app.launcher.ActivityLauncher
import dagger.hilt.android.EntryPointAccessors
import androidx.core.content.pm.PackageInfoCompat
import app.storage2.UserAgentHelper

/**
 * 设备上报器：拼装设备信息写入 User-Agent 后缀，并初始化 Cookie 同步的设备 ID 链路。
 *
 * [ActivityLauncher.isReady] 为 false 时跳过；只执行一次。
 */
object DeviceReporter {

    private val started = AtomicBoolean(false)

    fun isTestEnvironment(env: EnvironmentResolver): Boolean = env.env == Environment.TEST

    fun start(context: Context) {
        val launcher = TheRouter.get(ActivityLauncher::class.java)
        // Only an explicit false blocks: when no ActivityLauncher is registered, launcher is null,
        // the comparison is false and start continues.
        if (launcher?.isReady() == false) return
        // The flag is claimed only after the launcher check, so a call rejected because the
        // launcher was not ready does not use up the single run.
        if (!started.compareAndSet(false, true)) return
        val appContext = context.applicationContext!!
        reportDeviceInfo(appContext)
        initDeviceIdentity(appContext)
    }

    /**
     * 初始化 Cookie 同步的设备 ID 链路：
     * 从 [Settings.Secure.ANDROID_ID] 读取后缀（可能为空）；
     * 从 [EnvironmentProvider] 读取测试环境标志。
     */
    fun initDeviceIdentity(context: Context) {
        // isDevEnv reads env.env on every call, not a snapshot taken here.
        val env = EntryPointAccessors.fromApplication(context, EnvironmentProvider::class.java).getConfig2()
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        LoginCookieSync.init(withSsoToken = true, isDevEnv = { isTestEnvironment(env) }, deviceHash = androidId)
    }

    fun reportDeviceInfo(context: Context) {
        val packageName = context.packageName
        val pm = context.packageManager
        // API 33 起使用 [PackageManager.PackageInfoFlags] 重载；失败时返回 null，
        // 由调用处回退为 "0"。
        val pi: PackageInfo? = runCatching {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(
                    packageName,
                    PackageManager.PackageInfoFlags.of(0),
                )
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(packageName, 0)
            }
        }.getOrNull()
        // Holds the package's versionName, or "0" when the lookup failed or versionName is null.
        val appVersionCode = pi?.versionName ?: "0"

        val signatureSha256Str = pi?.let { computeSignatureHash(it) } ?: "0"

        val androidId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        // Ten segments joined by "/", for example
        // android/14/Maker/Model/1.2.0/120/<androidId>/yyb/<uuid>/<package>. An empty ANDROID_ID
        // leaves two adjacent slashes, and the random UUID makes the string differ on each call.
        val deviceIdString =
            listOf(
                "android",
                Build.VERSION.RELEASE,
                Build.MANUFACTURER,
                Build.MODEL,
                appVersionCode,
                signatureSha256Str,
                androidId,
                "yyb",
                UUID.randomUUID().toString(),
                packageName,
            ).joinToString("/")

        UserAgentHelper.setUserAgentSuffix(deviceIdString)

    }

    fun computeSignatureHash(pi: PackageInfo): String {
        // 返回 long 型 versionCode 的字符串形式
        return PackageInfoCompat.getLongVersionCode(pi).toString()
    }
}
