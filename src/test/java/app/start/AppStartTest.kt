package app.start

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.env.EnvironmentResolver
import app.kvstore.MmkvStore
import com.altavik.feature.login.LoginActivity
import com.altavik.feature.main.MainActivity
import com.altavik.feature.project_detail.code_native.LandeMexProjectDetailActivity
import com.altavik.feature.splash.SplashActivity
import com.fenvetra.tiangong.R
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StandInServer
import server.long
import server.str

/**
 * The app's start as a phone runs it: AltavikApp, the launcher intent to SplashActivity, and then
 * what a user does on each screen (taps on the real views), against the server stand-in. Prints
 * what each screen shows and writes target/start/first-screen.png and the later screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class AppStartTest {
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer().start()
        SignedInApp.useApp(RuntimeEnvironment.getApplication())
        MmkvStore.setString(EnvironmentResolver.KEY_HOST_OVERRIDE, server.baseUrl)
        // The phone has Alipay (its SDK here is the stand-in that never pays).
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
    }

    @After
    fun stop() {
        server.close()
    }

    @Test
    fun startsAtLoginAndGoesOnAsAUserWould() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        Robolectric.buildActivity(SplashActivity::class.java, launcher).setup()
        val privacy = dialog { "Agree" in texts(it) }
        println("privacy sheet: " + texts(privacy))
        click(privacy, "Agree")
        val first = next()
        println("first screen (${first.javaClass.simpleName}): " + texts(first))
        png(first, "first-screen")
        assertTrue(first is LoginActivity)

        click(view(first, "protocol_check"))
        click(first, "Sign in with phone number")
        val phoneLogin = next()
        println("phone sign-in: " + texts(phoneLogin))
        val phone = "13800000017"
        (view(phoneLogin, "et_phone") as TextView).text = phone
        click(phoneLogin, "Get code")
        var code: String? = null
        waitFor { server.verificationCode(phone).also { code = it } != null }
        // The countdown shows once the code is sent; the screen takes no sign-in while it sends.
        waitFor { texts(phoneLogin).any { it.startsWith("Resend (") } }
        (view(phoneLogin, "et_code") as TextView).text = if (code == "000000") "111111" else "000000"
        click(view(phoneLogin, "btn_submit"))
        waitFor { shown(phoneLogin, "tv_error") }
        println("wrong code refused: " + (view(phoneLogin, "tv_error") as TextView).text)
        (view(phoneLogin, "et_code") as TextView).text = code
        click(view(phoneLogin, "btn_submit"))
        val main = next()
        println("main screen: " + texts(main))
        png(main, "main-screen")
        assertTrue(main is MainActivity)

        for ((index, tab) in listOf("Projects", "Skills", "Me", "Home").withIndex()) {
            click(main, tab)
            waitFor { page(main, (index + 1) % 4) != null }
            idle()
            println("tab $tab: " + texts(page(main, (index + 1) % 4)!!))
            png(main, "tab-${tab.lowercase()}")
        }

        // A send from the home input: no credits yet, so the credits sheet opens instead.
        val message = "Plan a three-day trip to Hangzhou"
        sendFromHome(main, message)
        val credits = dialog { "Credits" in texts(it) && "100" in texts(it) }
        println("send without credits: " + texts(credits))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())

        // Buying credits_100 through the sheet: the app places the order; the stand-in's Alipay never pays.
        click(credits, "100")
        click(view(credits, "credits_sheet_buy"))
        val methods = dialog { "Alipay" in texts(it) }
        println("payment methods: " + texts(methods))
        click(methods, "Alipay")
        click(methods, "Confirm payment")
        waitFor { server.store.orders.isNotEmpty() }
        val result = dialog { it != methods && it != credits && texts(it).isNotEmpty() }
        val order = server.store.orders.values.single()
        println("purchase: " + texts(result) + " order ${order.productId} ${order.payStatus}")
        assertEquals("Fail", order.payStatus)
        server.markPaid(order.businessNo)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { it.dismiss() }
        click(main, "Me")
        waitFor { page(main, 3)?.let { "100" in texts(it) } == true }
        println("me after the paid order: " + texts(page(main, 3)!!))
        click(main, "Home")

        // Now the send opens the new project in the code-native screen, which sends the message and shows the streamed reply;
        // a link picked in the input's add sheet is uploaded to the stand-in and goes with the send as the project's file.
        sendFromHome(main, message, link = "example.com/page")
        val project = next()
        val upload = server.store.kind("upload").values.single()
        assertEquals(listOf(upload.str("id")), server.store.sessions.values.single().fileRefs.map { it.str("external_file_id") })
        println("project screen (${project.javaClass.simpleName}): " + texts(project))
        assertTrue(project is LandeMexProjectDetailActivity)
        val reply = "That is 6 words and 33 characters."
        runCatching { waitFor(15_000) { texts(project).any { reply in it } } }
        println("project screen after the turn: " + texts(project))
        assertTrue(texts(project).toString(), message in texts(project) && texts(project).any { reply in it })
        // A fresh session migrates nothing and 100 credits are not low, so neither status shows.
        val hidden = listOf(project.getString(R.string.status_migration_in_progress), project.getString(R.string.project_low_credits_plan_title, "Plus"))
        assertTrue(texts(project).toString(), hidden.none { it in texts(project) })
        assertEquals(1, texts(project).count { reply in it })
        // Once the turn has ended, a long press on the reply opens its menu, whose Copy puts the reply on the clipboard.
        fun likeButton() = views(root(project)).firstOrNull { it.isShown && it.contentDescription == "Like" }
        waitFor { likeButton() != null }
        longPress(views(root(project)).first { it.isShown && it is TextView && reply in it.text })
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        click(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView, "Copy")
        val clip = (project.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        assertTrue(clip.toString(), reply in clip)
        // Like on the reply's action row reaches the stand-in, and the row shows it selected.
        click(likeButton()!!)
        waitFor { server.store.kind("vote").values.any { it.long("op_type") == 1L } && likeButton()!!.isSelected }
        png(project, "project-screen-liked")

        // The user's next message, typed in the page's input and sent with its send button (an empty input sends nothing).
        val input = view(project, "chat_input_view")
        val send = views(input).first { it.contentDescription == "Send" }
        click(send)
        val next = "Which museums open on Monday?"
        (views(input).first { it is EditText } as TextView).text = next
        idle()
        click(send)
        val nextReply = "That is 5 words and 29 characters. The longest word is \"museums\"."
        waitFor(15_000) { texts(project).any { nextReply in it } && send.isShown }
        png(project, "project-screen")
        println("project screen after the next turn: " + texts(project))
        val session = server.store.sessions.values.single()
        assertEquals(2, session.rows.count { it.role == "user" })
        assertEquals(1, texts(project).count { nextReply in it })
        assertTrue(texts(project).toString(), next in texts(project) && (views(input).first { it is EditText } as TextView).text.isEmpty())

        // A long message streams back for a while: the stop button, shown while the turn runs, interrupts it.
        (views(input).first { it is EditText } as TextView).text = List(200) { "word$it" }.joinToString(" ")
        idle(300)
        click(send)
        val stop = views(input).first { it.contentDescription == "Stop" }
        waitFor { stop.isShown }
        click(stop)
        waitFor { session.turns.last().status == "interrupted" }
        waitFor { send.isShown }
        // The stopped reply ends with its notice.
        waitFor { "The reply was stopped" in texts(project) }
        png(project, "project-screen-stopped")

        // The page is now longer than the screen and its list followed the stopped reply to its end;
        // the reply to the next message streams into view without a scroll.
        val list = view(project, "list_view") as RecyclerView
        val shown = list.layoutManager as LinearLayoutManager
        assertTrue(list.canScrollVertically(-1) && shown.findLastVisibleItemPosition() == list.adapter!!.itemCount - 1)
        fun sendAndAwaitReply(text: String) {
            (views(input).first { it is EditText } as TextView).text = text
            idle()
            val turns = session.turns.size
            click(send)
            waitFor(15_000) { session.turns.size > turns && session.turns.last().status == "completed" && send.isShown }
            idle()
        }
        sendAndAwaitReply("Thanks, that is enough for now.")
        png(project, "project-screen-follows")
        assertEquals(list.adapter!!.itemCount - 1, shown.findLastVisibleItemPosition())
        assertTrue(texts(project).toString(), texts(project).any { "The longest word is \"Thanks,\"." in it })
        // Scrolled up, the user is not pulled down by the next reply.
        list.scrollToPosition(0)
        sendAndAwaitReply("One more.")
        assertEquals(0, shown.findFirstVisibleItemPosition())
    }

    /** Taps the home's input hint, which opens the input with its editor focused, and sends [text] with any [link] attached. */
    private fun sendFromHome(main: Activity, text: String, link: String? = null) {
        waitFor { page(main, 0) != null }
        click(view(main, "input_hint"))
        waitFor { shown(main, "home_input_edit") }
        assertTrue(view(main, "home_input_edit").hasFocus())
        if (link != null) {
            click(view(main, "home_input_add"))
            click(dialog { "Link" in texts(it) }, "Link")
            val sheet = dialog { shown(it, "text_input") }
            (view(sheet, "text_input") as TextView).text = link
            click(view(sheet, "text_confirm"))
            waitFor { server.store.kind("upload").values.any { it.str("name") == link } }
            idle()
        }
        (view(main, "home_input_edit") as TextView).text = text
        click(view(main, "home_input_send"))
    }

    /** The main screen's page at [index] (ViewPager2 tags its fragments "f" + position). */
    private fun page(main: Activity, index: Int): View? =
        (main as FragmentActivity).supportFragmentManager.findFragmentByTag("f$index")?.view?.takeIf { it.isShown }

    /** The shown dialog that [match] picks, once there is one. */
    private fun dialog(match: (Dialog) -> Boolean): Dialog {
        var found: Dialog? = null
        waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && match(it) }.also { found = it } != null }
        return found!!
    }

    private fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            step()
        }
    }

    /** Lets the main looper and the app's background work run for about [ms]. */
    private fun idle(ms: Long = 1_000) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) step()
    }

    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    /** The activity that was started last, created and shown as the system would. */
    private fun next(): Activity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        waitFor { app.nextStartedActivity?.also { intent = it } != null }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent!!.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun root(screen: Any): View = when (screen) {
        is Activity -> screen.window.decorView
        is Dialog -> screen.window!!.decorView
        else -> screen as View
    }

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(screen: Any): List<String> =
        views(root(screen)).filter { it.isShown && it is TextView && it.text.isNotBlank() }.map { (it as TextView).text.toString() }

    /** The shown view whose id name ends with [name]. */
    private fun view(screen: Any, name: String): View = views(root(screen)).first {
        it.isShown && it.id != View.NO_ID && runCatching { it.resources.getResourceEntryName(it.id) }.getOrNull()?.endsWith(name) == true
    }

    private fun shown(screen: Any, name: String) = runCatching { view(screen, name) }.isSuccess

    /** Taps [view]: the click goes to it or its nearest clickable parent, as a tap would. */
    private fun click(view: View) {
        var target = view
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
    }

    /** Long-presses [view]: the press goes to it or its nearest long-clickable parent. */
    private fun longPress(view: View) {
        var target = view
        while (!target.isLongClickable && target.parent is View) target = target.parent as View
        target.performLongClick()
    }

    /** Taps the shown text [text]. */
    private fun click(screen: Any, text: String) {
        val view = views(root(screen)).firstOrNull { it.isShown && it is TextView && it.text.toString() == text }
        assertNotNull("no \"$text\" in ${texts(screen)}", view)
        click(view!!)
    }

    private fun png(activity: Activity, name: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
