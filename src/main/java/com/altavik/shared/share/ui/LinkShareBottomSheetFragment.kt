/*
 * Shows a bottom sheet that lists share targets and, when one is tapped, fetches a link from the
 * ShareConfig and passes it to a share handler, closing the sheet on success. The request is set
 * only through newInstance. Without it, onCreate dismisses the sheet and createContent returns an
 * empty layout. createContent fills the target list from the lazily fetched ShareTargetList, then
 * fills the card of config rows. A pending flag lets only one share run at a time, until its
 * coroutine ends.
 */
package com.altavik.shared.share.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.session.ui.ShareConfig
import linkshare.ShareConfigRow
import app.bottomsheet.SkyBottomSheetLayout
import app.common.ids.ResourceIds
import app.share2.ShareHandlerFactory
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import kotlinx.coroutines.launch
import sharebinding.ArtifactShareBinding
import sharebinding.LinkShareCardBinding
import sharebinding.ShareTargetItemBinding
import app.share.ShareTarget
import app.share.ShareTargetList
import app.share.ShareTargetProvider

class LinkShareBottomSheetFragment : SkyBottomSheetDialogFragment() {

    private var request: ShareConfig? = null
    /**
     * Set before a share coroutine starts and cleared in its finally block, so taps made while a
     * share is running are ignored.
     */
    private var pending: Boolean = false
    private val viewModel: ShareTargetList by lazy { ShareTargetProvider.targets() }

    override fun configureContainer(container: SkyBottomSheetLayout) {
        container.title = getString(ResourceIds.linkShareTitle)
        container.showClose = true
        container.showBack = false
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?
    ): View {
        val binding = ArtifactShareBinding.inflate(inflater, container, false)
        // With no request the inflated layout comes back unfilled; onCreate has already asked for
        // dismissal in that case.
        val currentRequest = request ?: return binding.root

        bindShareOptions(binding)
        renderConfigRows(binding, currentRequest.configRows)

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (request == null) {
            // Nothing to share without a request: close the sheet.
            dismiss()
        }
    }

    private fun bindShareOptions(binding: ArtifactShareBinding) {
        // Clearing first keeps the targets from being added twice if the content view is created
        // again.
        binding.targetContainer.removeAllViews()

        viewModel.items.forEach { target ->
            val itemBinding = ShareTargetItemBinding.inflate(layoutInflater, binding.targetContainer, false)
            itemBinding.icon.setImageResource(target.iconRes)
            itemBinding.label.setText(target.labelRes)
            itemBinding.root.setOnClickListener {
                startShare(target)
            }
            binding.targetContainer.addView(itemBinding.root)
        }
    }

    private fun startShare(target: ShareTarget) {
        val currentRequest = request ?: return
        if (pending) return
        pending = true

        // Runs in the view's lifecycle scope, so the share is cancelled with the view, and finally
        // still resets pending.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // A null link ends the coroutine without sharing or dismissing, but finally still
                // clears pending so the user can tap again.
                val shareUrl = currentRequest.linkProvider() ?: return@launch
                val handlerFactory = ShareHandlerFactory.create(requireActivity())
                val success = handlerFactory.share(
                    target = target,
                    link = shareUrl,
                    title = currentRequest.shareText,
                    description = currentRequest.shareText,
                    thumbUrl = null
                )
                if (success) {
                    // The optional fallbackLinkProvider is called with the target's key only after
                    // a successful share, and before the sheet closes.
                    currentRequest.fallbackLinkProvider?.invoke(target.key)
                    dismiss()
                }
            } finally {
                pending = false
            }
        }
    }

    fun renderConfigRows(
        binding: ArtifactShareBinding,
        rows: List<ShareConfigRow>
    ) {
        // An empty row list hides the whole card; otherwise the rows are rebuilt from scratch, so
        // repeated calls never stack duplicates.
        binding.linkShareConfigCard.visibility = if (rows.isEmpty()) View.GONE else View.VISIBLE
        binding.linkShareConfigCard.removeAllViews()
        rows.forEach { row ->
            val rowBinding = LinkShareCardBinding.inflate(
                layoutInflater,
                binding.linkShareConfigCard,
                false
            )
            rowBinding.title.text = row.title
            binding.linkShareConfigCard.addView(rowBinding.root)
        }
    }

    companion object {
        fun newInstance(request: ShareConfig): LinkShareBottomSheetFragment {
            return LinkShareBottomSheetFragment().apply {
                // The request is kept only in this field, so a fragment built without newInstance
                // has none and dismisses itself in onCreate.
                this.request = request
            }
        }
    }
}
