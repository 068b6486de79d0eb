package design

import android.content.Context
import com.fenvetra.tiangong.R

/** The status lines a page shows while something runs in the background. */
enum class StatusText(private val textRes: Int) {
    /** An older session is being moved to the current format; sending waits for it. */
    Progress(R.string.status_migration_in_progress);

    fun getText(context: Context): String = context.getString(textRes)
}
