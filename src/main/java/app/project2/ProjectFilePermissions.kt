/*
 * Decides which card actions a product file offers. Only files from the GATEWAY source that also
 * have softInterceptHit set get any action at all. Those files are split by hasMediaSource.
 * Non-media files may use everything in allActions, while media files get sharedActions, which
 * leaves out Favorite and Download. The media check tries the filter type first, then
 * MediaTypeChecker, then website-like type strings, and stops at the first match.
 */
package app.project2

import app.media.type.MediaTypeChecker
import java.util.Locale

/**
 * 项目成品卡片权限规则。
 */
object ProjectFilePermissions {
    //网关非媒体资源（文档等）可用的全部操作
    val allActions = setOf(
        FileAction.Favorite,
        FileAction.SaveToDrive,
        FileAction.CreateWithFiles,
        FileAction.Share,
        FileAction.Download,
    )
    //网关媒体资源（视频、音频、网站）可用的操作：网盘+随便创建+分享
    val sharedActions = setOf(
        FileAction.SaveToDrive,
        FileAction.CreateWithFiles,
        FileAction.Share,
    )
    /**
     * 判断文件是否支持指定动作。
     *
     * Args:
     *   file: 成品文件 UI 模型。
     *   action: 待判断的动作。
     *
     * Returns:
     *   Boolean: true 表示可用。
     */
    fun isActionAllowed(file: ProjectProductFileUiModel, action: FileAction): Boolean {
        // Every other file, whether it is not from the gateway or lacks softInterceptHit, gets
        // false for every action.
        return when {
            isGatewayNonMedia(file) -> action in allActions
            isGatewayMedia(file) -> action in sharedActions
            else -> false
        }
    }

    /**
     * 判断文件是否为网关媒体类型：视频/音频/网站。
     * 仅对网关软拦截命中后的文件判断。
     *
     * Args:
     *   file: 成品文件 UI 模型。
     *
     * Returns:
     *   Boolean: true 表示为网关媒体类型。
     */
    fun isGatewayMedia(file: ProjectProductFileUiModel): Boolean {
        return file.source == ProductSource.GATEWAY
            && file.softInterceptHit
            && hasMediaSource(file)
    }

    /**
     * 判断文件是否为网关非媒体资源（文档等）。
     * 非媒体资源可用全部操作，媒体资源（视频/音频/网站）不支持收藏和下载。
     *
     * Args:
     *   file: 成品文件 UI 模型。
     *
     * Returns:
     *   Boolean: true 网关非媒体资源。
     */
    fun isGatewayNonMedia(file: ProjectProductFileUiModel): Boolean {
        return file.source == ProductSource.GATEWAY
                && file.softInterceptHit
                && !hasMediaSource(file)
    }


    /**
     * 判断文件是否来自媒体类型。
     *
     * Args:
     *   file: 成品文件 UI 模型。
     *
     * Returns:
     *   Boolean: true 表示媒体类型。
     */
    private fun hasMediaSource(file: ProjectProductFileUiModel): Boolean {
        // A filter type of Video, Audio or Website settles the question without looking at the
        // mime type, type strings or file name.
        if (file.filterType in mediaTypes) {
            return true
        }
        if (MediaTypeChecker.isAudioOrVideo(
                file.mimeType,
                file.fileType,
                file.outputType,
                file.fileName
            )
        ) {
            return true
        }
        //网站URL兼容识别
        return listOf(file.fileType, file.outputType)
            .map { it.trim().lowercase(Locale.US) }
            .any {
                // Example: an outputType of " Website_Search " becomes "website_search" and
                // matches through contains("website"), whereas "youtube_url" and "bilibili_url"
                // must match exactly.
                it == "website_url" ||
                        it == "youtube_url" ||
                        it == "bilibili_url" ||
                        it.contains("website")
            }
    }

    /**
     * Adding a filter type here moves matching gateway files from allActions to the smaller
     * sharedActions set.
     */
    val mediaTypes = setOf(ArtifactFilterType.Video, ArtifactFilterType.Audio, ArtifactFilterType.Website)
}
