package i18n

import res.R

/** String ids of the PPT outline detail screen. */
object Strings {
    val PPT_OUTLINE_TITLE: Int get() = R.string.project_outline_title
    val PPT_OUTLINE_RETRY: Int get() = R.string.project_outline_retry
}
