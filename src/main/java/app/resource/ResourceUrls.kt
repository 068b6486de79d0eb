/*
 * Returns the first non-empty URL field, using separate priority orders for general and file use.
 */
package app.resource

import com.cybetor.core.models.resource.ResourceInfo

fun ResourceInfo.primaryUrl(): String {
    return url.ifEmpty { originalUrl }.ifEmpty { fileUrl }.ifEmpty { previewUrl }
}

fun ResourceInfo.primaryFileUrl(): String {
    return fileUrl.ifEmpty { previewUrl }.ifEmpty { originalUrl }.ifEmpty { url }
}
