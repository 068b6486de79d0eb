package sheet

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.altavik.shared.share.data.model.ShareStatus
import com.fenvetra.tiangong.R

/**
 * Lets the user choose who can open a shared link: only the owner, or anyone with the link. The
 * current status starts checked; choosing one closes the picker and reports it.
 */
object ShareStatusPicker {
    fun pick(fragment: Fragment, selected: ShareStatus, onSelected: (ShareStatus) -> Unit) {
        val context = fragment.context ?: return
        val statuses = ShareStatus.entries
        val labels = statuses.map { context.getString(if (it == ShareStatus.Readable) R.string.share_status_readable else R.string.share_status_unreadable) }
        AlertDialog.Builder(context)
            .setTitle(R.string.share_status_picker_title)
            .setSingleChoiceItems(labels.toTypedArray(), statuses.indexOf(selected)) { dialog, which ->
                dialog.dismiss()
                onSelected(statuses[which])
            }
            .show()
    }
}
