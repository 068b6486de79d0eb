/*
 * Checks resolveUriInfo on file URIs under Robolectric. A non-empty file yields its display name,
 * byte size and a local path in the cache directory; an empty or missing file yields null.
 */
package app.upload5

import android.net.Uri
import org.robolectric.RuntimeEnvironment
import android.app.Application
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UploadFileResolverTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun fileIsCopiedIntoCacheBeforeUpload() {
        val source = File(context.filesDir, "notes.txt").apply { writeText("hello") }
        val info = UploadFileResolver.resolveUriInfo(context, Uri.fromFile(source))!!
        assertEquals("notes.txt", info.displayName)
        // "hello" is five bytes, hence 5L.
        assertEquals(5L, info.sizeInBytes)
        // The source was written under filesDir, yet the resolved path lies under cacheDir.
        assertTrue(info.localPath.startsWith(context.cacheDir.absolutePath))
    }

    @Test
    fun emptyOrMissingFileGivesNothing() {
        val empty = File(context.filesDir, "empty.txt").apply { writeText("") }
        assertNull(UploadFileResolver.resolveUriInfo(context, Uri.fromFile(empty)))
        assertNull(UploadFileResolver.resolveUriInfo(context, Uri.fromFile(File(context.filesDir, "none"))))
    }
}
