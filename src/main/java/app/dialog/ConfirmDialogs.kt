/*
 * Opens the shared input sheet with a confirm title and hint from resources, and with no prefill.
 */
package app.dialog

import androidx.fragment.app.Fragment
import app.common.ids.ResourceIds

object ConfirmDialogs {
  fun showConfirm(host: Fragment, onConfirm: (String) -> Unit) {
    // requireContext throws if host is not attached to a context.
    val title = host.requireContext().getString(ResourceIds.confirmInputTitle)
    val hint = host.requireContext().getString(ResourceIds.confirmInputHint)
    KnowledgeInputDialog.show(
      host = host,
      title = title,
      hint = hint,
      onConfirm = onConfirm
    )
  }
}
