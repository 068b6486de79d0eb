package app.features

import android.widget.EditText
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Session

/** The project list page lists the user's projects at the stand-in, and its search page finds one by a typed query. */
@RunWith(RobolectricTestRunner::class)
class ProjectListScreensTest : SignedInScreens() {

    @Test
    fun listsTheUsersProjectsAndSearchFindsOne() {
        for (title in listOf("Trip plan", "Budget review")) {
            val id = server.store.newId("sess")
            server.store.sessions[id] = Session(id, userId, title, "ohmyagent", null)
        }
        val list = open("/project")
        shows(list, "Trip plan")
        shows(list, "Budget review")

        val search = open("/project/search")
        (view(search, "search_bar_input_3") as EditText).setText("trip")
        shows(search, "Trip plan")
        waitFor { "Budget review" !in texts(search) }
        assertFalse("Budget review" in texts(search))
    }
}
