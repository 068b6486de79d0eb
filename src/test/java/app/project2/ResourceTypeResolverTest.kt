/*
 * Checks that ResourceTypeResolver picks an ArtifactFilterType from type strings, MIME types or
 * URLs by category priority.
 */
package app.project2

import org.junit.Assert.assertEquals
import org.junit.Test

class ResourceTypeResolverTest {
    @Test
    fun productTypeComesFromTheFirstMatchingCategoryInPriorityOrder() {
        // The text holds both "MP4" and "gen_doc", yet Document wins, so the document category is
        // checked before video.
        assertEquals(ArtifactFilterType.Document, ResourceTypeResolver.resolveType("MP4; gen_doc", null))
        assertEquals(ArtifactFilterType.Slide, ResourceTypeResolver.resolveType("application/vnd.ms-powerpoint"))
        // Case, query and fragment do not stop the ".PNG" extension from matching.
        assertEquals(ArtifactFilterType.Image, ResourceTypeResolver.resolveType("https://x/a/b.PNG?x=1#y"))
        assertEquals(ArtifactFilterType.Video, ResourceTypeResolver.resolveType("video/webm"))
        assertEquals(ArtifactFilterType.Audio, ResourceTypeResolver.resolveType("gen_podcast"))
        assertEquals(ArtifactFilterType.Website, ResourceTypeResolver.resolveType(null, "gen_html"))
        // Text holding only separators and spaces falls back to Other.
        assertEquals(ArtifactFilterType.Other, ResourceTypeResolver.resolveType(null, " , ;"))
    }
}
