/*
 * Shows a bottom sheet that cannot be cancelled, telling the user about a device-limit sign-out
 * and offering only a logout action. The companion show() stores the message in the fragment
 * arguments under a fixed tag, and createContent reads it back into the layout. onStart forces the
 * sheet fully open and stops it from being dragged. A logout click signs out through AuthService,
 * routes to the login screen in a fresh task, then dismisses the sheet.
 */
package com.altavik.feature.login.devicelimit

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.auth2.AuthService
import app.bottomsheet.SkyBottomSheetLayout
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.therouter.TheRouter
import dagger.hilt.android.AndroidEntryPoint
import databinding.DialogDeviceLimitLogoutBinding
import javax.inject.Inject
import app.common.ids.ResourceIds

/**
 * 全局通用的设备限制登出弹框
 * 仅支持单实例
 */
@AndroidEntryPoint
class DeviceLimitLogoutDialogFragment : Hilt_DeviceLimitLogoutDialogFragment() {

    @Inject
    lateinit var authService: AuthService

    override fun configureContainer(container: SkyBottomSheetLayout) {
        // The close control is hidden here, and onViewCreated turns off cancelling, so the sheet's
        // own button is the exit offered.
        container.title = getString(ResourceIds.device_limit_dialog_logout_title)
        container.showClose = false
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?
    ): View {
        val binding = DialogDeviceLimitLogoutBinding.inflate(inflater)

        // Missing arguments or a missing key give an empty message instead of a crash.
        val message = arguments?.getString(ARG_MESSAGE) ?: ""
        binding.message.text = message

        binding.logoutButton.setOnClickListener { onLogoutClick(it) }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // If the dialog is not a BottomSheetDialog or the sheet view is not found, the expand and
        // drag settings are skipped.
        val dialog = dialog as? BottomSheetDialog
        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = com.google.android.material.bottomsheet.BottomSheetBehavior.from(it)
            behavior.state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
            behavior.isFitToContents = true
            // With the sheet expanded and dragging off, the user cannot swipe it down to dismiss
            // it.
            behavior.isDraggable = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turns off dismissal by the back button and by touches outside the sheet.
        isCancelable = false
    }

    private fun onLogoutClick(view: View) {
        // When the fragment is no longer attached, it returns before logging out, so the click
        // does nothing.
        val activity = activity ?: return
        authService.logout("kicked_out")
        // NEW_TASK together with CLEAR_TASK drops the existing back stack, so Back cannot return
        // to the signed-in screens.
        TheRouter.build("/login")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation(activity)
        dismiss()
    }

    companion object {
        private const val ARG_MESSAGE = "message"

        fun show(fm: FragmentManager, message: String) {
            if (fm.isDestroyed) return

            // Returns early when a fragment with this tag is already in the manager, so repeated
            // errors do not stack copies of the sheet.
            if (fm.findFragmentByTag("DeviceLimitLogoutDialog") != null) return

            val f = DeviceLimitLogoutDialogFragment()
            f.arguments = bundleOf(ARG_MESSAGE to message)
            f.show(fm, "DeviceLimitLogoutDialog")
        }
    }
}
