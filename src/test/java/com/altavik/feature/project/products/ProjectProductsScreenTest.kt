package com.altavik.feature.project.products

import app.common.ids.ResourceIds
import app.features.SignedInScreens
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Session
import server.obj

/**
 * The works page shows its empty state while the user has no works, lists the artifacts of the user's projects at the
 * stand-in, and its type filter narrows them.
 */
@RunWith(RobolectricTestRunner::class)
class ProjectProductsScreenTest : SignedInScreens() {

    @Test
    fun listsTheProjectsArtifactsAndFiltersThemByType() {
        val none = open("/project/products")
        shows(none, none.getString(ResourceIds.emptyTitle))
        assertFalse("the search's empty state shows", runCatching { view(none, "detail_title_text") }.isSuccess)

        val id = server.store.newId("sess")
        server.store.sessions[id] = Session(id, userId, "Trip plan", "ohmyagent", null)
        for ((name, type) in listOf("Trip site" to "website", "Trip report" to "gen_doc")) {
            val version = server.store.newId("ver")
            server.store.kind("artifact")[version] = obj(
                "id" to version, "artifact_id" to server.store.newId("art"), "session_id" to id, "version" to 1,
                "file_type" to type, "kind" to type, "name" to name, "title" to name, "created_at" to System.currentTimeMillis(),
                "file_url" to listOf("${server.baseUrl}/oss/files/works/$version"),
            )
        }
        val works = open("/project/products")
        shows(works, "Trip plan")
        shows(works, "Trip site")
        shows(works, "Trip report")

        click(view(works, "detail_action_icon"))
        click(view(menu(), "item_list_row_j"))
        shows(works, "Trip site")
        waitFor { "Trip report" !in texts(works).joinToString() }
        assertFalse("Trip report" in texts(works).joinToString())
    }
}
