/*
 * Carries the length of the copied selected text and the scope of the copy.
 */
package editor.selection

import app.projectdetail2.CopyScope

data class ProjectDetailSelectTextCopyResult(
    val contentLength: Int,
    val copyScope: CopyScope,
)
