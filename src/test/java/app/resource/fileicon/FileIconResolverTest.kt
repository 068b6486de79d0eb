/*
 * Checks that a converted document named only by a plain file name gets its icon from the
 * extension.
 */
package app.resource.fileicon

import com.cybetor.core.models.resource.ResourceFileType
import org.junit.Assert.assertEquals
import org.junit.Test
import vf.FileIconRes

class FileIconResolverTest {
    @Test
    fun convertedDocumentListedByAPlainFileNameGetsItsTypesIcon() {
        // "report.pdf" has no path or scheme, and its extension still selects the icon.
        assertEquals(FileIconRes.pdf, FileIconResolver.iconResForUrls(ResourceFileType.GEN_DOC_CONVERT, listOf("report.pdf")))
        assertEquals(FileIconRes.docx, FileIconResolver.iconResForUrls(ResourceFileType.GEN_DOC_CONVERT, listOf("report.docx")))
    }
}
