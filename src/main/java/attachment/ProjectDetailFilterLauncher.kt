package attachment

import app.chat.source.ProjectDetailSourceFileItem
import app.chat.source.SourceController

/**
 * The screen that opens the source file picker: it gives the source controller and takes the
 * file item picked.
 */
interface ProjectDetailFilterLauncher {
    fun getSettings(): SourceController

    fun bindView(item: ProjectDetailSourceFileItem)
}
