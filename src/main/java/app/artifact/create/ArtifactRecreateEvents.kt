/*
 * Builds the two analytics events for the artifact recreate entry, one for show and one for click.
 * Each event is tagged with the parser's source name under "from", and the click event also
 * records the device form under "type".
 */
package app.artifact.create

import analytics3.EventType

internal object ArtifactRecreateEvents {

    fun buildRecreateEntryShow(
        from: ArtifactRequestParser,
    ): ProjectDetailArtifactRecreateTrackEvent {
        return ProjectDetailArtifactRecreateTrackEvent(
            eventName = "artifact_recreate_entry_show",
            type = EventType.SHOW,
            infoEntity = "entry",
            spec = mapOf("from" to from.sourceName),
        )
    }

    fun buildRecreateEntryClick(
        from: ArtifactRequestParser,
        isMobile: Boolean,
    ): ProjectDetailArtifactRecreateTrackEvent {
        return ProjectDetailArtifactRecreateTrackEvent(
            eventName = "artifact_recreate_entry_click",
            type = EventType.CLICK,
            infoEntity = "entry",
            spec = mapOf(
                "from" to from.sourceName,
                "type" to (if (isMobile) 1 else 0),
            ),
        )
    }

}
