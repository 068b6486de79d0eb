package projectcommon

import com.fenvetra.tiangong.R

/** Strings of the products screen's filter chips. */
object ArtifactStringRes {
    val removeFilter = R.string.project_remove_filter
}
