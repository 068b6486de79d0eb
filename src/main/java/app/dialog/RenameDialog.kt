/*
 * Opens the shared input sheet to rename a folder or file, with the current name prefilled, so
 * confirm stays disabled until the name changes.
 */
package app.dialog

import androidx.fragment.app.Fragment
import app.common.ids.ResourceIds

object RenameDialog {
  fun show(host: Fragment, originalName: String, isFolder: Boolean, onConfirm: (String) -> Unit) {
    val titleRes = if (isFolder) ResourceIds.renameFolderTitle else ResourceIds.renameFileTitle
    val title = host.requireContext().getString(titleRes)
    // The hint uses the same resource as the title.
    val hint = host.requireContext().getString(titleRes)

    KnowledgeInputDialog.show(
      host = host,
      title = title,
      hint = hint,
      prefill = originalName,
      onConfirm = onConfirm
    )
  }
}
