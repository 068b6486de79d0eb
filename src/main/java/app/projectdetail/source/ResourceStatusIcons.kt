/*
 * Maps an image source item to an icon resource when its upload or analysis failed, and returns
 * null otherwise.
 */
package app.projectdetail.source

import app.chat.source.AttachmentKind
import app.chat.source.ProjectDetailSourceFileItem
import app.common.ids.ResourceIds
import com.cybetor.core.models.resource.ResourceStatus

/**
 * 资料状态图标解析，仅作用于图片来源。
 *
 * 返回状态图标对应的资源 ID；无需展示时返回 null。
 *
 * @param item 来源数据项
 * @param imageCompressEnabled 为 false 时不展示图标
 */
fun resolveStatusIcon(item: ProjectDetailSourceFileItem, imageCompressEnabled: Boolean = true): Int? {
    if (item.fileKind != AttachmentKind.IMAGE) return null
    if (!imageCompressEnabled) return null
    // Example: an image with ANALYZE_FAILED and the flag on gives analyzeFailedIcon, while any
    // other status gives null.
    return when (item.resourceStatus) {
        ResourceStatus.UPLOAD_FAILED -> ResourceIds.uploadFailedIcon

        ResourceStatus.ANALYZE_FAILED -> ResourceIds.analyzeFailedIcon

        else -> null
    }
}
