/*
 * Shows a fixed, non-dismissable bottom sheet explaining media access, in one of two modes. In
 * request mode the confirm button hands control to the caller's onAllowClick. In settings mode the
 * sheet adds a hint naming the permission and opens the app's system settings instead. A fragment
 * tag keyed by permission and mode stops the same sheet from being stacked.
 */
package ui.permission

import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import app.bottomsheet.SkyBottomSheet
import app.common.ids.ResourceIds
import app.permission.InstallPermissionChecker
import app.permission.Permission
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import databinding.PermissionSheetMediaBinding

object MediaPermissionSheet {

    fun show(
        fragmentManager: FragmentManager,
        permission: Permission,
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        isSettings: Boolean,
        onAllowClick: () -> Unit,
    ) {
        // For a permission named Camera in settings mode, the tag is
        // "SkyMediaPermissionSheet:Camera:settings". A request-mode sheet for the same permission
        // can still be shown.
        val tag = "SkyMediaPermissionSheet:${permission.name}:${if (isSettings) "settings" else "request"}"
        if (fragmentManager.findFragmentByTag(tag) != null) {
            return
        }
        // Declared before assignment so that the click lambdas can capture it. They run only after
        // show has returned and ref is set.
        var ref: SkyBottomSheetDialogFragment? = null
        ref = SkyBottomSheet.show(fragmentManager, tag) {
            draggable = false
            cancelable = false
            setContent { context, layout ->
                layout.setTitleBarSize(0, 0)
                layout.contentHorizontalPadding = 0
                val b = PermissionSheetMediaBinding.inflate(
                    LayoutInflater.from(context), layout, false,
                )
                val name = context.getString(titleRes)
                val desc = context.getString(messageRes)
                b.titleText.text = context.getString(ResourceIds.APP_MEDIA_ACCESS_REQUEST_TITLE)
                // The settings hint is formatted with the resolved title string and appended on a
                // new line after the message.
                b.messageText.text = if (isSettings) {
                    "$desc\n" + context.getString(ResourceIds.APP_MEDIA_ACCESS_REQUEST_BODY_SETTINGS, name)
                } else desc
                b.cancelButton.text = context.getString(ResourceIds.APP_NOT_NOW)
                b.confirmButton.text =
                    context.getString(if (isSettings) ResourceIds.APP_OPEN_SETTINGS else ResourceIds.APP_ALLOW)
                b.cancelButton.setOnClickListener { ref?.dismiss() }
                b.confirmButton.setOnClickListener {
                    // Dismisses before acting, so the sheet is gone whether the user leaves for
                    // settings or the caller starts a request.
                    ref?.dismiss()
                    if (isSettings) {
                        InstallPermissionChecker.openAppSettings(context, permission)
                    } else {
                        onAllowClick()
                    }
                }
                b.root
            }
            onPrimaryClick = { ref?.dismiss(); true }
            onSecondaryClick = { ref?.dismiss(); true }
        }
    }
}
