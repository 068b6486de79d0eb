/*
 * Enumerates album media kinds; ResourceUploadConfig defaults its albumMediaType to ALL.
 */
package com.cybetor.core.models.add_resource

enum class ResourceAlbumMediaType {
    ALL,
    IMAGE,
    VIDEO,
    VIDEO_MP4,
    AUDIO,
}
