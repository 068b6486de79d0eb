/*
 * Shows feature cards in a dialog, one at a time. The companion's show hands the list to a new
 * fragment added under a fixed tag. onCreateView wires the buttons and binds the card at index.
 * The action either follows the card's deep link and closes, or moves to the next card, closing
 * after the last one. Each bound card is reported as shown.
 */
package com.altavik.feature.feature_popup.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.bridge.DeeplinkRequest
import app.bridge.LinkSource
import app.bridge.SkillHostBridge
import app.feature.newfeature.PopupTracker
import com.altavik.feature.feature_popup.data.FeaturePopupItem
import com.bumptech.glide.Glide
import com.therouter.TheRouter
import databinding.FeaturePopupDialogBinding

/**
 * The home screen's new-feature popup (FeaturePopupGuide shows it): one card at a time, its button
 * opens the card's deep link or goes on to the next card; close ends the popup.
 */
class FeaturePopupDialogFragment : DialogFragment() {

    /** Set by [show]; not kept across recreation, so a recreated dialog closes itself. */
    private var cards: List<FeaturePopupItem> = emptyList()
    /**
     * This is the card on screen. Only onActionClick moves it, one step forward, and it is not
     * saved.
     */
    private var index = 0
    /**
     * Held only between onCreateView and onDestroyView, so bindCard does nothing while there is no
     * view.
     */
    private var binding: FeaturePopupDialogBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (cards.isEmpty()) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FeaturePopupDialogBinding.inflate(inflater, container, false)
        binding = b
        b.close.setOnClickListener {
            // The close event names the card showing at that moment, if there is one.
            cards.getOrNull(index)?.let { PopupTracker.trackCloseClick(it.configId) }
            dismissAllowingStateLoss()
        }
        b.action.setOnClickListener { onActionClick() }
        bindCard()
        return b.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun bindCard() {
        val b = binding ?: return
        val card = cards.getOrNull(index) ?: return
        b.title.text = card.title
        b.description.text = card.description
        b.description.isVisible = card.description.isNotBlank()
        b.action.text = card.buttonText
        b.action.isVisible = card.buttonText.isNotBlank()
        b.image.isVisible = card.imageUrl.isNotBlank()
        // A blank URL hides the image view and starts no load.
        if (card.imageUrl.isNotBlank()) {
            Glide.with(b.image).load(card.imageUrl).into(b.image)
        }
        PopupTracker.trackShow(card.configId)
    }

    private fun onActionClick() {
        val card = cards.getOrNull(index) ?: return
        PopupTracker.trackCtaClick(card.configId)
        // A card with a deep link ends the popup even when more cards follow it. If no bridge is
        // registered, nothing opens but the popup still closes.
        if (card.deeplink.isNotBlank()) {
            TheRouter.get(SkillHostBridge::class.java)
                ?.handleNavigation(requireContext(), DeeplinkRequest(Uri.parse(card.deeplink), LinkSource.INTENT))
            dismissAllowingStateLoss()
            return
        }
        // For example, with three cards at index 1, a tap moves to index 2 and rebinds; at index 2
        // the next tap closes the dialog.
        if (index + 1 < cards.size) {
            index++
            bindCard()
        } else {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val TAG = "FeaturePopupDialogFragment"

        /** False when there is nothing to show or the manager can't take a dialog now. */
        fun show(fragmentManager: FragmentManager, cards: List<FeaturePopupItem>): Boolean {
            if (cards.isEmpty() || fragmentManager.isStateSaved || fragmentManager.isDestroyed) return false
            // Returns false while a popup under the same tag is attached, so repeated calls don't
            // stack dialogs.
            if (fragmentManager.findFragmentByTag(TAG) != null) return false
            FeaturePopupDialogFragment().apply { this.cards = cards }.show(fragmentManager, TAG)
            return true
        }
    }
}
