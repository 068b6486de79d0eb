/*
 * Lists the fixed shortcut entries, each pairing a title and icon resource with a route, and
 * filters them for display.
 */
package app.project.list

import app.common.ids.ResourceIds
import app.project.artifact.ProjectDrawableResources

internal val entries: List<ProjectAssetEntry> = listOf(
    ProjectAssetEntry(
        titleRes = ResourceIds.projectProductsTitle,
        iconRes = ProjectDrawableResources.projectProductsIcon,
        target = EntryTarget.Route("/project/products")
    ),
    ProjectAssetEntry(
        titleRes = ResourceIds.scheduledTasksTitle,
        iconRes = ProjectDrawableResources.scheduledTasksIcon,
        target = EntryTarget.Route("/scheduled_tasks")
    ),
    ProjectAssetEntry(
        titleRes = ResourceIds.knowledgeBaseTitle,
        iconRes = ProjectDrawableResources.knowledgeBaseIcon,
        target = EntryTarget.Route("/knowledge_base")
    ),
    ProjectAssetEntry(
        titleRes = ResourceIds.skillsTitle,
        iconRes = ProjectDrawableResources.skillsIcon,
        target = EntryTarget.Route("/skills")
    )
)

/**
 * With the default hideSkills of true, the entry whose target equals a Route to /skills is
 * dropped, so three of the four entries come back. Passing false returns all four in their listed
 * order.
 */
internal fun filterEntries(hideSkills: Boolean = true): List<ProjectAssetEntry> {
    return entries.filter { entry ->
        if (hideSkills && entry.target == EntryTarget.Route("/skills")) {
            return@filter false
        }
        true
    }
}
