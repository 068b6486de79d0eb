package app.features

import android.widget.EditText
import com.altavik.feature.project_detail.code_native.LandeMexProjectDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Session

/**
 * The project list page lists the user's projects at the stand-in, of either backend, and its search page finds one by a
 * typed query; a code-native project opens in its own page.
 */
@RunWith(RobolectricTestRunner::class)
class ProjectListScreensTest : SignedInScreens() {

    @Test
    fun listsTheUsersProjectsAndSearchFindsOne() {
        // Trip plan as the home input's send makes a project: code-native.
        for ((title, backend) in listOf("Trip plan" to "code-native", "Budget review" to "ohmyagent")) {
            val id = server.store.newId("sess")
            server.store.sessions[id] = Session(id, userId, title, backend, null)
        }
        val list = open("/project")
        shows(list, "Trip plan")
        shows(list, "Budget review")

        val search = open("/project/search")
        (view(search, "search_bar_input_3") as EditText).setText("trip")
        shows(search, "Trip plan")
        waitFor { "Budget review" !in texts(search) }
        assertFalse("Budget review" in texts(search))

        click(list, "Trip plan")
        assertEquals(LandeMexProjectDetailActivity::class.java, next().javaClass)
    }
}
