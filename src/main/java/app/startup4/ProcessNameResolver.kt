/*
 * Resolves the current process's name once and caches it for every later call. getProcessName
 * tries each source in a fixed order (the API 28+ Application call, the ActivityThread method by
 * reflection, /proc/<pid>/cmdline, then the ActivityManager process list), takes the first
 * non-null result and falls back to the package name, so it never returns null. Each source helper
 * catches its own exceptions and returns null instead.
 */
package app.startup4

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader

internal object ProcessNameResolver {
    /**
     * Volatile so the unlocked read in getProcessName sees a value that another thread wrote under
     * the lock.
     */
    @Volatile
    private var cachedProcessName: String? = null

    fun getProcessName(context: Context): String {
        // Double-checked locking: once a name is cached, the first read skips the lock; the second
        // read inside synchronized stops two racing threads from both running the lookup chain.
        return cachedProcessName ?: synchronized(this) {
            cachedProcessName
                ?: (
                    processNameFromApplication()
                        ?: processNameFromActivityThread()
                        ?: processNameFromProcFile()
                        ?: processNameFromActivityManager(context)
                        ?: context.packageName
                    ).also { processName -> cachedProcessName = processName }
        }
    }

    fun processNameFromApplication(): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            null
        }

    fun processNameFromActivityManager(context: Context): String? =
        runCatching {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.runningAppProcesses?.firstOrNull { process ->
                process.pid == Process.myPid()
            }?.processName
        }.getOrNull()

    fun processNameFromActivityThread(): String? =
        runCatching {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val currentProcessName = activityThreadClass.getDeclaredMethod("currentProcessName")
            currentProcessName.isAccessible = true
            currentProcessName.invoke(null) as? String
        }.getOrNull()

    fun processNameFromProcFile(): String? =
        runCatching {
            FileInputStream("/proc/${Process.myPid()}/cmdline").use { input ->
                val name: String = BufferedReader(InputStreamReader(input, Charsets.UTF_8), 8192).readText()
                // cmdline ends in NUL padding, and trimming every char at or below space strips
                // it; an empty result becomes null so the chain moves on.
                name.trim { it.code <= ' '.code || it.code == 0 }.takeIf { it.isNotEmpty() }
            }
        }.getOrNull()
}
