package app.push

import android.app.Application
import android.content.Intent
import app.events.PushMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushMessageParserTest {
    @Test
    fun notificationTapIntentGivesTheMessageWithItsLinkAndExtras() {
        // Direct extras override the JSON ("a" becomes "2"), the nested object stays JSON text,
        // the prefixed key inside the JSON is dropped, and count 5 becomes "5".
        val intent = Intent()
            .putExtra("cn.jpush.android.EXTRA", """{"app_url":"altavik://project/1","a":"1","n":{"k":2},"cn.jpush.android.X":"no"}""")
            .putExtra("cn.jpush.android.ALERT", "Task done")
            .putExtra("alert", "plain alert")
            .putExtra("cn.jpush.android.MSG_ID", "m1")
            .putExtra("a", "2")
            .putExtra("count", 5)
        // app_url is also copied under "url", and the prefixed alert, not the plain "alert",
        // becomes the body.
        assertEquals(
            PushMessage(
                "m1", null, "Task done",
                mapOf("app_url" to "altavik://project/1", "url" to "altavik://project/1", "a" to "2", "n" to """{"k":2}""", "count" to "5"),
                null,
            ),
            PushMessageParser.fromIntent(intent),
        )
        // An intent with no message extras gives null, as does one whose title is blank.
        assertNull(PushMessageParser.fromIntent(Intent()))
        assertNull(PushMessageParser.fromIntent(Intent().putExtra("title", " ")))
    }

    @Test
    fun badExtraJsonGivesNoExtras() {
        // Malformed JSON and a top-level array both give an empty map rather than an error.
        assertEquals(emptyMap<String, String>(), PushMessageParser.parseExtrasJson("{oops"))
        assertEquals(emptyMap<String, String>(), PushMessageParser.parseExtrasJson("[1]"))
        // The prefixed key and the null value are dropped; only "a" stays.
        assertEquals(mapOf("a" to "2"), PushMessageParser.parseExtrasJson("""{"cn.jpush.android.EXTRA":{"a":"1"},"a":"2","z":null}"""))
    }
}
