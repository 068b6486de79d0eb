package app.project2

import org.junit.Assert.assertEquals
import org.junit.Test

class ResourceTypeResolverTest {
    @Test
    fun productTypeComesFromTheFirstMatchingCategoryInPriorityOrder() {
        assertEquals(ArtifactType2.Document, ResourceTypeResolver.resolveType("MP4; gen_doc", null))
        assertEquals(ArtifactType2.Slide, ResourceTypeResolver.resolveType("application/vnd.ms-powerpoint"))
        assertEquals(ArtifactType2.Image, ResourceTypeResolver.resolveType("https://x/a/b.PNG?x=1#y"))
        assertEquals(ArtifactType2.Video, ResourceTypeResolver.resolveType("video/webm"))
        assertEquals(ArtifactType2.Audio, ResourceTypeResolver.resolveType("gen_podcast"))
        assertEquals(ArtifactType2.Website, ResourceTypeResolver.resolveType(null, "gen_html"))
        assertEquals(ArtifactType2.Other, ResourceTypeResolver.resolveType(null, " , ;"))
    }
}
