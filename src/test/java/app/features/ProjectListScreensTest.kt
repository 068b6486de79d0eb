package app.features

import android.widget.EditText
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Session
import server.obj

/** The project list page lists the user's projects at the stand-in (sessions and older projects, not knowledge files), and its search page finds one by a typed query. */
@RunWith(RobolectricTestRunner::class)
class ProjectListScreensTest : SignedInScreens() {

    @Test
    fun listsTheUsersProjectsAndSearchFindsOne() {
        for (title in listOf("Trip plan", "Budget review")) {
            val id = server.store.newId("sess")
            server.store.sessions[id] = Session(id, userId, title, "ohmyagent", null)
        }
        server.store.kind("resource")["p-old"] = obj("id" to "p-old", "name" to "Old essay", "source" to "project", "type" to "project", "user_id" to userId)
        server.store.kind("resource")["k-1"] = obj("id" to "k-1", "name" to "Lecture notes", "source" to "knowledge", "type" to "file", "user_id" to userId)
        val list = open("/project")
        shows(list, "Trip plan")
        shows(list, "Budget review")
        shows(list, "Old essay")
        assertFalse("Lecture notes" in texts(list))

        val search = open("/project/search")
        (view(search, "search_bar_input_3") as EditText).setText("trip")
        shows(search, "Trip plan")
        waitFor { "Budget review" !in texts(search) }
        assertFalse("Budget review" in texts(search))
    }
}
