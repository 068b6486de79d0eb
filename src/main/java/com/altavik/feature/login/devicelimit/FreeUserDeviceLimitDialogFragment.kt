/*
 * Shows a bottom sheet that cannot be cancelled, for a kicked free user, with a logout choice and
 * a membership upgrade choice. onViewCreated records the membership tier when the sheet opens and
 * wires both buttons. While the sheet is started, it collects FeedState.emptyItems. When a value
 * comes in that is not free and has a different tier from the recorded one, it clears the kicked
 * flag and dismisses the sheet. Logout also clears the flag, signs out and starts again from the
 * login route.
 */
package com.altavik.feature.login.devicelimit

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.auth2.AuthService
import app.bottomsheet.SkyBottomSheetLayout
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.therouter.TheRouter
import dagger.hilt.android.AndroidEntryPoint
import databinding.DialogFreeUserDeviceLimitBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.ui.loading.LoadingDialogManager
import app.membership.FeedState
import app.membership.MemberRole
import app.membership.MembershipTier
import app.membership.Navigator2
import app.common.ids.ResourceIds

@AndroidEntryPoint
class FreeUserDeviceLimitDialogFragment : Hilt_FreeUserDeviceLimitDialogFragment() {

    /**
     * Set in createContent and nulled in onDestroyView, so the fragment does not hold views after
     * they are destroyed; the button code reaches it through safe calls.
     */
    private var binding: DialogFreeUserDeviceLimitBinding? = null
    /**
     * Tier recorded when the view is created; it is null when FeedState or its status is missing.
     */
    private var userSession: MembershipTier? = null

    @Inject
    lateinit var authService: AuthService

    override fun configureContainer(container: SkyBottomSheetLayout) {
        container.title = getString(ResourceIds.device_limit_dialog_logout_title)
        container.showClose = false
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?,
    ): View {
        val binding = DialogFreeUserDeviceLimitBinding.inflate(inflater)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as? BottomSheetDialog
        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = com.google.android.material.bottomsheet.BottomSheetBehavior.from(it)
            behavior.state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
            behavior.isFitToContents = true
            // Same setup as the logout sheet: fully expanded and not draggable, so it cannot be
            // swiped away.
            behavior.isDraggable = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turns off back-button and outside-touch dismissal, leaving the two buttons.
        isCancelable = false
        val feedState = TheRouter.get(FeedState::class.java)
        userSession = feedState?.status?.tier
        binding?.logoutButton?.setOnClickListener { logoutAndNavigateToLogin() }
        binding?.upgradeButton?.setOnClickListener { openMembershipPage() }
        // 状态变更时关闭弹框
        if (feedState == null) return
        // Without a FeedState the buttons still work, but nothing closes the sheet by itself.
        lifecycleScope.launch {
            // Collection stops below STARTED and starts again on return, so dismiss is not called
            // while the fragment is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                feedState.emptyItems.collect {
                    // Example: a sheet opened at tier null, then a non-free value with some tier
                    // X, is dismissed. A free value, or one with the same tier as at opening,
                    // leaves the sheet open.
                    if (!it.isFree && it.tier != userSession) {
                        DeviceLimitManager.clearKickedFlag()
                        dismiss()
                    }
                }
            }
        }
    }

    fun logoutAndNavigateToLogin() {
        // The flag is cleared first, so DeviceLimitManager will not show this sheet again on the
        // next resume.
        DeviceLimitManager.clearKickedFlag()
        LoadingDialogManager.show(requireActivity())
        authService.logout("kicked_out")
        LoadingDialogManager.dismiss()
        // If the fragment is detached by now, the routing and dismiss are skipped, although logout
        // has already run.
        val activity = activity ?: return
        TheRouter.build("/login")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation(activity)
        dismiss()
    }

    fun openMembershipPage() {
        // When TheRouter has no Navigator2, the upgrade click does nothing.
        val navigator = TheRouter.get(Navigator2::class.java) ?: return
        // This sheet stays open here; it closes only when the collector sees a new non-free tier.
        navigator.openWall(parentFragmentManager, MemberRole.MEMBER, "device_limit_kicked", "", null, null, null, null, false)
    }

    companion object {
        fun show(fm: FragmentManager) {
            if (fm.isDestroyed) return
            // Returns early when a fragment with this tag already exists, so the repeated calls
            // from DeviceLimitManager's resume callback do not stack copies.
            if (fm.findFragmentByTag("FreeUserDeviceLimitDialog") != null) return

            val f = FreeUserDeviceLimitDialogFragment()
            f.show(fm, "FreeUserDeviceLimitDialog")
        }
    }
}
