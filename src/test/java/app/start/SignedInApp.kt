package app.start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di.BaseApplication
import app.env.EnvironmentResolver
import app.kvstore.MmkvStore
import androidx.core.content.FileProvider
import app.result.SdkApi
import com.therouter.TheRouter
import com.zallerio.lib.toolkit.App
import java.io.Closeable
import java.time.Duration
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StandInServer

/**
 * The app under a screen test: the stand-in server started, the app pointed at it, and [phone]
 * signed in with the stand-in's code, its account set as the login screen sets it. Screens open by
 * their route ([open]) and run as the system runs them.
 */
class SignedInApp(phone: String) : Closeable {
    val server = StandInServer().start()
    val app = RuntimeEnvironment.getApplication()

    init {
        useApp(app)
        MmkvStore.setString(EnvironmentResolver.KEY_HOST_OVERRIDE, server.baseUrl)
        post("/usercenter/v1/data/sms/code", """{"data":{"phone":"$phone"}}""")
        val account = post("/usercenter/v1/data/auth/sms", """{"data":{"phone":"$phone","code":"${server.verificationCode(phone)}"}}""")
        val data = kotlinx.serialization.json.Json.parseToJsonElement(account).jsonObject["data"]!!.jsonObject
        TheRouter.get(SdkApi::class.java)!!.configure(
            data["token"]!!.jsonPrimitive.content, null, data["suid"]!!.jsonPrimitive.content, null, null, null, null, false, null, null,
        )
    }

    /** Posts [body] to the stand-in at [path], as a client of its own, and returns the answer. */
    fun post(path: String, body: String): String =
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl + path).post(body.toRequestBody("application/json".toMediaType())).build())
            .execute().use { it.body!!.string() }

    override fun close() = server.close()

    companion object {
        /**
         * Makes App.app, the application that the router's services reach the component through,
         * stand for [app]. App.app is resolved once per process and is final, so compiled code may
         * keep its first value: that application takes [app]'s context and component instead.
         * FileProvider's roots, kept from its first use, are forgotten too: each test has its own
         * folders.
         */
        fun useApp(app: android.app.Application) {
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
            val first = App.app
            if (first === app) return
            if (first !is BaseApplication) {
                // A test of its own plain application came first: App.app becomes this one.
                val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
                val field = App::class.java.getDeclaredField("app")
                return unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), app)
            }
            android.content.ContextWrapper::class.java.getDeclaredField("mBase").apply { isAccessible = true }.set(first, app.baseContext)
            BaseApplication::class.java.getField("componentManager").apply { isAccessible = true }.set(first, (app as BaseApplication).componentManager)
        }
    }

    /** Opens the page of [path] as the app's router does, from [from] (the application if none). */
    fun open(path: String, from: android.content.Context = app): Activity {
        TheRouter.build(path).navigation(from)
        return next()
    }

    /** The activity that was started last, created and shown as the system would. */
    fun next(): Activity {
        val shadow = shadowOf(app)
        var intent: Intent? = null
        waitFor { shadow.nextStartedActivity?.also { intent = it } != null }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent!!.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The shown dialog that [match] picks, once there is one. */
    fun dialog(match: (Dialog) -> Boolean): Dialog {
        var found: Dialog? = null
        waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && match(it) }.also { found = it } != null }
        return found!!
    }

    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun root(screen: Any): View = when (screen) {
        is Activity -> screen.window.decorView
        is Dialog -> screen.window!!.decorView
        else -> screen as View
    }

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun texts(screen: Any): List<String> =
        views(root(screen)).filter { it.isShown && it is TextView && it.text.isNotBlank() }.map { (it as TextView).text.toString() }

    /** The shown view whose id name ends with [name]. */
    fun view(screen: Any, name: String): View = views(root(screen)).first {
        it.isShown && it.id != View.NO_ID && runCatching { it.resources.getResourceEntryName(it.id) }.getOrNull()?.endsWith(name) == true
    }

    /** Taps the shown text [text]: the click goes to its nearest clickable view, as a tap would. */
    fun click(screen: Any, text: String) {
        var target: View = views(root(screen)).firstOrNull { it.isShown && it is TextView && it.text.toString() == text }
            ?: error("no \"$text\" in ${texts(screen)}")
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
    }
}
