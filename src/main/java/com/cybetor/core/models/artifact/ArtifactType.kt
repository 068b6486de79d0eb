/*
 * Enumerates fourteen artifact kinds for kotlinx serialization, which encodes each constant by its
 * name.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
enum class ArtifactType {
    Unknown,
    Document,
    Markdown,
    Ppt,
    Pdf,
    Excel,
    Website,
    Image,
    Poster,
    Video,
    Audio,
    Skill,
    Code,
    Archive
}
