/*
 * Checks that EventStorage round-trips a list of JSONObject events through the
 * "TorleLia_event_data_storage" preferences. A corrupt stored string or a null save reads back as
 * an empty list rather than failing.
 */
package partner.torlelia

import android.app.Application
import android.content.Context
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventStorageTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun pendingEventsSurviveInPreferencesAndBadDataReadsAsNone() {
        EventStorage.saveEventData(context, listOf(JSONObject("""{"e":1}"""), JSONObject("""{"e":2}""")))
        assertEquals(listOf(1, 2), EventStorage.loadEventData(context).map { it.getInt("e") })
        context.getSharedPreferences("TorleLia_event_data_storage", Context.MODE_PRIVATE).edit()
            .putString("stored_event_data", "{oops").commit()
        assertTrue(EventStorage.loadEventData(context).isEmpty())
        EventStorage.saveEventData(context, null)
        assertTrue(EventStorage.loadEventData(context).isEmpty())
    }
}
