/*
 * Sends artifact download analytics through AnalyticsFacade.track. Every event has origin
 * "artifact" and an entity that is either a downloaded file or the download list. The object keeps
 * no state, so the calls can come in any order.
 */
package app.artifact.download2

import analytics3.AnalyticsFacade
import analytics3.EventType

internal object ArtifactDownloadAnalytics {
    fun logFileClick(item: ArtifactDownloadedFileUiModel, action: String) {
        AnalyticsFacade.track(
            eventName = "artifact_downloaded_file_click",
            type = EventType.CLICK,
            infoOrigin = "artifact",
            infoEntity = "downloaded_file",
            spec = mapOf(
                "action" to action,
                "project_id" to item.projectId,
                "file_id" to item.id,
                "file_type" to ArtifactDownloadListBuilder.categorizeFileType(item.fileType)
            )
        )
    }

    /**
     * file_count is the whole list size, but the three status counts cover only DOWNLOADING,
     * DOWNLOADED and FAILED, so items with any other status show up only in the total.
     */
    fun logDownloadListShow(entrySource: String, projectId: String, items: List<ArtifactDownloadedFileUiModel>) {
        AnalyticsFacade.track(
            eventName = "artifact_download_list_show",
            type = EventType.SHOW,
            infoOrigin = "artifact",
            infoEntity = "download_list",
            spec = mapOf(
                "entry_source" to entrySource,
                "project_id" to projectId,
                "file_count" to items.size,
                "downloading_count" to items.count { it.status == ArtifactItemType.DOWNLOADING },
                "completed_count" to items.count { it.status == ArtifactItemType.DOWNLOADED },
                "failed_count" to items.count { it.status == ArtifactItemType.FAILED }
            )
        )
    }

    /**
     * Null values and empty strings are dropped before tracking, so extras {"a" to "", "b" to 1}
     * reach the event as {"b" to 1}.
     */
    fun logDownloadListClick(extras: Map<String, Any?>) {
        AnalyticsFacade.track(
            eventName = "artifact_download_list_click",
            type = EventType.CLICK,
            infoOrigin = "artifact",
            infoEntity = "download_list",
            spec = extras.filterValues { it != null && it != "" }
        )
    }
}
