/*
 * Checks how DownloadDirectoryResolver prepares directories and how DownloadErrorClassifier turns
 * exceptions into error codes. It covers moving to the fallback directory, the message that
 * reaches callers, cause-chain lookup and cyclic causes.
 */
package app.download2

import app.artifact.download.ErrorCode
import app.download2.DownloadErrorClassifier.causeChain
import app.download2.DownloadErrorClassifier.toDownloadErrorCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.io.IOException

class DownloadDirectoryResolverTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun parentFolderFailureMovesTheDownloadToTheFallback() {
        // A plain file stands where the directory should be, so no folder can be made under it.
        val blocked = tmp.newFile("blocked").absolutePath
        val fallback = File(tmp.root, "fallback").absolutePath
        // The fallback takes over, and the second field is null.
        assertEquals(PreparedDownloadDirectories(fallback, null), DownloadDirectoryResolver.prepareDirectories(blocked, fallback))
        // A working directory is kept, and a fallback equal to it is not prepared again.
        val ok = File(tmp.root, "a/b").absolutePath
        // The nested path a/b is created and kept.
        assertEquals(PreparedDownloadDirectories(ok, null), DownloadDirectoryResolver.prepareDirectories(ok, ok))
        // Without a usable fallback the failure reaches the caller.
        try {
            // With a blank fallback, the IOException reaches the caller with this message.
            DownloadDirectoryResolver.prepareDirectories(blocked, " ")
            fail("blocked directory accepted")
        } catch (e: IOException) {
            assertEquals("Create parent folder failed!", e.message)
        }
    }

    @Test
    fun errorCodeLooksThroughTheCauseChainButNetworkOnlyAtTheTop() {
        // Matching ignores case and finds the message in a nested cause.
        val wrapped = RuntimeException("wrap", IOException("create PARENT folder failed!"))
        assertEquals(ErrorCode.PARENT_DIRECTORY_CREATE_FAILED, wrapped.toDownloadErrorCode())
        assertEquals(ErrorCode.NETWORK, IOException("reset").toDownloadErrorCode())
        // A network IOException counts only at the top; wrapped inside another exception, it gives
        // UNKNOWN.
        assertEquals(ErrorCode.UNKNOWN, RuntimeException("x", IOException("reset")).toDownloadErrorCode())
        val a = Exception("a")
        val b = Exception("b", a)
        // a and b are each other's cause, yet causeChain lists each one once and ends.
        a.initCause(b)
        assertEquals(listOf(a, b), a.causeChain().toList())
        assertTrue(DownloadDirectoryResolver.isParentDirectoryFailure(ErrorCode.PARENT_DIRECTORY_CREATE_FAILED, "/backup", false))
        // The same code and path are not treated as a parent-directory failure when the last flag
        // is true.
        assertFalse(DownloadDirectoryResolver.isParentDirectoryFailure(ErrorCode.PARENT_DIRECTORY_CREATE_FAILED, "/backup", true))
    }
}
