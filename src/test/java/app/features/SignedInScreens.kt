package app.features

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.auth2.AuthSdk
import app.env.EnvironmentResolver
import app.kvstore.MmkvStore
import app.start.SignedInApp
import com.therouter.TheRouter
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StandInServer

/**
 * Shared setup of the screen tests: AltavikApp pointed at the stand-in server and a user signed in
 * as the sign-in screens leave it (the account configured with the stand-in's token), screens
 * opened by their routes, and the looking and tapping that a user does.
 */
abstract class SignedInScreens {
    protected lateinit var server: StandInServer
    /** The signed-in user's id at the stand-in. */
    protected var userId = 0L

    @Before
    fun signIn() {
        SignedInApp.useApp(RuntimeEnvironment.getApplication())
        server = StandInServer().start()
        MmkvStore.setString(EnvironmentResolver.KEY_HOST_OVERRIDE, server.baseUrl)
        val user = server.store.userFor("13800000029", null)
        userId = user.id
        AuthSdk.create().configure(server.store.issueToken(user), null, "su${user.id}", user.nickname, "", null, null, false, null, null)
    }

    @After
    fun stop() {
        server.close()
    }

    /** Opens [route] as the app's callers do (TheRouter) and returns the started screen. */
    protected fun open(route: String, extras: TheRouterExtras = {}): Activity {
        TheRouter.build(route).apply(extras).navigation(RuntimeEnvironment.getApplication())
        return next()
    }

    /** The activity that was started last, created and shown as the system would. */
    protected fun next(): Activity {
        val intent = nextIntent()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The intent of the activity that was started last (a system picker's too). */
    protected fun nextIntent(): Intent {
        var intent: Intent? = null
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** Hands [screen]'s result back to [caller], which started it for one, as the system does when it finishes. */
    protected fun returnTo(caller: Activity, screen: Activity) {
        waitFor { screen.isFinishing }
        shadowOf(caller).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    protected fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The views of a screen: an activity's window, or the menu that shows over it (a popup). */
    private fun root(screen: Any): View = if (screen is Activity) screen.window.decorView else screen as View

    protected fun texts(screen: Any): List<String> =
        views(root(screen)).filter { it.isShown && it is TextView && it.text.isNotBlank() }.map { (it as TextView).text.toString() }

    /** Waits until [text] shows on [screen]. */
    protected fun shows(screen: Any, text: String) =
        runCatching { waitFor { texts(screen).any { text in it } } }.getOrElse { throw AssertionError("no \"$text\" in ${texts(screen)}") }

    /** The shown view whose id name is [name]. */
    protected fun view(screen: Any, name: String): View = views(root(screen)).first {
        it.isShown && it.id > 0 && runCatching { it.resources.getResourceEntryName(it.id) }.getOrNull() == name
    }

    /** The menu that was shown last (SkyPopupMenu's popup). */
    protected fun menu(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView

    /** Taps [view], or the nearest parent that takes taps. */
    protected fun click(view: View) {
        var target = view
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
    }

    /** Taps the shown text [text]. */
    protected fun click(screen: Any, text: String) = click(
        views(root(screen)).firstOrNull { it.isShown && it is TextView && it.text.toString() == text }
            ?: throw AssertionError("no \"$text\" in ${texts(screen)}")
    )
}

typealias TheRouterExtras = com.therouter.router.Navigator.() -> Unit
