/*
 * Shows a single non-dismissable bottom sheet telling the user that microphone access is needed.
 * It offers either to continue without it or to open the app's system settings. A fixed fragment
 * tag means at most one copy is attached to a given FragmentManager.
 */
package ui.permission

import android.view.LayoutInflater
import androidx.fragment.app.FragmentManager
import app.bottomsheet.SkyBottomSheet
import app.common.ids.ResourceIds
import app.permission.InstallPermissionChecker
import app.permission.Permission
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import databinding.PermissionSheetMicrophoneBinding

object MicrophonePermissionSheet {

    fun show(
        fragmentManager: FragmentManager,
        onCancelClick: () -> Unit,
    ) {
        val tag = "SkyMicrophonePermissionSheet"
        if (fragmentManager.findFragmentByTag(tag) != null) {
            return
        }
        var ref: SkyBottomSheetDialogFragment? = null
        ref = SkyBottomSheet.show(fragmentManager, tag) {
            draggable = false
            // With dragging and cancelling both off, the two buttons are the only way to close the
            // sheet.
            cancelable = false
            setContent { context, layout ->
                layout.setTitleBarSize(0, 0)
                layout.contentHorizontalPadding = 0
                val b = PermissionSheetMicrophoneBinding.inflate(
                    LayoutInflater.from(context), layout, false,
                )
                b.titleText.text = context.getString(ResourceIds.APP_MICROPHONE_ACCESS_REQUEST_TITLE)
                b.messageText.text = context.getString(ResourceIds.APP_MICROPHONE_ACCESS_REQUEST_BODY)
                b.continueButton.text = context.getString(ResourceIds.APP_NOT_NOW)
                b.settingsButton.text = context.getString(ResourceIds.APP_OPEN_SETTINGS)
                // The button with the "not now" label is the one that notifies the caller, through
                // onCancelClick, after dismissing.
                b.continueButton.setOnClickListener {
                    ref?.dismiss()
                    onCancelClick()
                }
                b.settingsButton.setOnClickListener {
                    ref?.dismiss()
                    // Always opens settings for the microphone permission; the caller receives no
                    // callback on this path.
                    InstallPermissionChecker.openAppSettings(context, Permission.Microphone)
                }
                b.root
            }
        }
    }
}
