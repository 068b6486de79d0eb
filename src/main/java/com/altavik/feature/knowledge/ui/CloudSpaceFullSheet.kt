/*
 * Shows a sheet with a fixed title, message and upgrade button, whose upgrade click dismisses the
 * sheet and then runs a callback supplied by the caller. The callback lives only in a field set by
 * show, not in the arguments. show declines to add the sheet once the manager's state is saved, or
 * when a sheet under the same tag already exists.
 */
package com.altavik.feature.knowledge.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.common.ids.ResourceIds
import databinding.CloudSpaceFullSheetBinding

internal class CloudSpaceFullSheet : BottomSheetDialogFragment() {

    var onUpgrade: (() -> Unit)? = null
    private var binding: CloudSpaceFullSheetBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = CloudSpaceFullSheetBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cleared here so the fragment does not keep the destroyed view hierarchy alive.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored instance would have a null onUpgrade, so it closes instead of showing an
        // upgrade button that does nothing.
        if (savedInstanceState != null) {
            dismiss()
            return
        }
        val b = binding ?: return
        b.titleText.setText(ResourceIds.cloud_space_full_title)
        b.messageText.setText(ResourceIds.cloud_space_full_message)
        b.upgradeButton.setText(ResourceIds.upgrade)
        b.closeButton.setOnClickListener { dismiss() }
        b.upgradeButton.setOnClickListener {
            // The callback is read before dismissing and invoked afterwards.
            val action = onUpgrade
            dismiss()
            action?.invoke()
        }
        // Make the sheet's parent container transparent.
        (view.parent as? View)?.setBackgroundResource(android.R.color.transparent)
    }

    internal companion object {

        fun show(
            fragmentManager: FragmentManager,
            onUpgrade: () -> Unit,
        ) {
            // Calling show after state is saved would throw from FragmentManager, so the call is
            // dropped instead.
            if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) return
            if (fragmentManager.findFragmentByTag(TAG) != null) return
            CloudSpaceFullSheet().apply {
                this.onUpgrade = onUpgrade
            }.show(fragmentManager, TAG)
        }

        private const val TAG = "CloudSpaceFullSheet"
    }
}
