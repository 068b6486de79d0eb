/*
 * Reports migration banner events to AnalyticsFacade. All three public methods go through one
 * private track. It builds a shared spec with origin project_migration, entity banner, the fixed
 * banner_type oma, the old project id and the type.
 */
package app.projectdetail2

import analytics3.AnalyticsFacade
import analytics3.EventType

/** OMA 项目迁移埋点工具。 */
internal object ProjectMigrationTracker {
    fun trackBannerShow(
        id: String,
        type: String,
    ) {
        track("project_migration_banner_show", EventType.SHOW, id, type)
    }

    fun trackCreateBlankClick(
        id: String,
        type: String,
    ) {
        // Passes an empty string rather than null, so new_project_id is still written, with an
        // empty value.
        track("project_migration_create_blank_click", EventType.CLICK, id, type, "")
    }

    fun trackToNewClick(
        id: String,
        type: String,
        target: String,
    ) {
        track("project_migration_to_new_click", EventType.CLICK, id, type, target)
    }

    private fun track(
        eventName: String,
        eventType: EventType,
        projectId: String,
        bannerType: String = "init",
        newProjectId: String? = null,
    ) {
        AnalyticsFacade.track(
            eventName = eventName,
            type = eventType,
            infoOrigin = "project_migration",
            infoEntity = "banner",
            spec = buildMap {
                put("banner_type", "oma")
                put("old_project_id", projectId)
                put("type", bannerType)
                // The key is left out only when the value is null, as from trackBannerShow, which
                // relies on the default.
                if (newProjectId != null) put("new_project_id", newProjectId)
            },
        )
    }
}
