/*
 * Builds ProjectProductsTrackEvent values for the artifact recreate entry and its menu panel; it
 * only constructs them and does not send them. Every event uses the same module origin, either
 * entry or menu_panel as entity, and the artifact family's trackingName under "from". The two
 * click events also add a "type" value.
 */
package app.project2

import analytics3.EventType
import app.artifact2.ArtifactOpenOption
import com.altavik.feature.project.products.ArtifactFamily

internal object ArtifactRecreateAnalytics {

    /**
     * Shared infoOrigin of all four events.
     */
    private const val MODULE = "artifact_recreate"
    private const val EVENT_ENTRY_SHOW = "artifact_recreate_entry_show"
    private const val EVENT_ENTRY_CLICK = "artifact_recreate_entry_click"
    private const val EVENT_MENU_PANEL_SHOW = "artifact_recreate_menu_panel_show"
    private const val EVENT_MENU_PANEL_CLICK = "artifact_recreate_menu_panel_click"
    private const val PAGE_ENTRY = "entry"
    private const val PAGE_MENU_PANEL = "menu_panel"

    private const val FROM_KEY = "from"
    /**
     * Same key carries an Int for entry clicks and a String for panel clicks.
     */
    private const val ACTION_TYPE_KEY = "type"

    fun entryShowEvent(from: ArtifactFamily): ProjectProductsTrackEvent {
        return ProjectProductsTrackEvent(
            eventName = EVENT_ENTRY_SHOW,
            type = EventType.SHOW,
            infoOrigin = MODULE,
            infoEntity = PAGE_ENTRY,
            spec = mapOf(FROM_KEY to from.trackingName),
        )
    }

    fun entryClickEvent(
        from: ArtifactFamily,
        enabled: Boolean,
    ): ProjectProductsTrackEvent {
        return ProjectProductsTrackEvent(
            eventName = EVENT_ENTRY_CLICK,
            type = EventType.CLICK,
            infoOrigin = MODULE,
            infoEntity = PAGE_ENTRY,
            spec = mapOf(
                FROM_KEY to from.trackingName,
                ACTION_TYPE_KEY to if (enabled) 1 else 0,
            ),
        )
    }

    fun menuPanelShowEvent(from: ArtifactFamily): ProjectProductsTrackEvent {
        return ProjectProductsTrackEvent(
            eventName = EVENT_MENU_PANEL_SHOW,
            type = EventType.SHOW,
            infoOrigin = MODULE,
            infoEntity = PAGE_MENU_PANEL,
            spec = mapOf(FROM_KEY to from.trackingName)
        )
    }

    fun menuPanelClickEvent(
        from: ArtifactFamily,
        option: ArtifactOpenOption,
    ): ProjectProductsTrackEvent {
        return ProjectProductsTrackEvent(
            eventName = EVENT_MENU_PANEL_CLICK,
            type = EventType.CLICK,
            infoOrigin = MODULE,
            infoEntity = PAGE_MENU_PANEL,
            spec = mapOf(
                FROM_KEY to from.trackingName,
                ACTION_TYPE_KEY to optionName(option),
            )
        )
    }

    /**
     * The when is an exhaustive expression with no else, so a new ArtifactOpenOption will not
     * compile until it is mapped to a name here.
     */
    fun optionName(option: ArtifactOpenOption): String {
        return when (option) {
            ArtifactOpenOption.QuoteToInput -> "quote"
            ArtifactOpenOption.ConvertToDocument -> "doc"
            ArtifactOpenOption.ConvertToPpt -> "ppt"
            ArtifactOpenOption.ConvertToVideo -> "video"
            ArtifactOpenOption.ConvertToPodcast -> "podcast"
        }
    }
}
