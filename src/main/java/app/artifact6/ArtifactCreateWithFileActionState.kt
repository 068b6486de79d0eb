/*
 * Holds the display data for the "bring into creation / quote in file" action; every field
 * defaults to hidden or empty.
 */
package app.artifact6

import app.artifact2.SourceType

/**
 * 上层业务提供“带入创作/在文件中引用”动作展示数据的统一载体。
 */
data class ArtifactCreateWithFileActionState(
    val showInMoreMenu: Boolean = false,
    val opensMenu: Boolean = false,
    val fileId: String = "",
    val title: String = "",
    val sourceType: SourceType? = null,
    val showQuoteOption: Boolean = false,
) {
    companion object {
        /**
         * EMPTY spells out the same values as the constructor defaults.
         */
        val EMPTY = ArtifactCreateWithFileActionState(
            showInMoreMenu = false,
            opensMenu = false,
            fileId = "",
            title = "",
            sourceType = null,
            showQuoteOption = false,
        )
    }
}
