/*
 * Supplies the download manager that uiDownloader fetches through Hilt EntryPoints.
 */
package app.download2

import com.altavik.core.downloader.service.DownloadTaskManager

interface DownloadServiceProvider {
    val downloadService: DownloadTaskManager
}
