/*
 * Presents an update offer as a bottom sheet that shows the new and current version, with an
 * install button that calls onConfirm and a cancel button that calls onCancel and dismisses.
 * create stores the host activity and callbacks in an in-memory params object, and show checks the
 * host's fragment manager before adding the fragment under a fixed tag. During a download, callers
 * push values through showProgress, which disables install, hides cancel and shows a progress
 * text; resetProgress returns to the idle buttons. The content is inflated in createFallbackView,
 * and its bottom padding grows by the navigation bar inset once the window is laid out.
 */
package com.altavik.feature.setting.update

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.bottomsheet.SkyBottomSheetLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import app.common.ids.ResourceIds
import app.settings2.LayoutIds
import app.settings2.StringIds
import app.settings2.ViewIds
import app.update2.TextViewStyler
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class UpdateUpgradeDialog : SkyBottomSheetDialogFragment() {

    private class UpgradeParams(
        val host: FragmentActivity,
        val newVersion: String,
        val currentVersion: String,
        val forceUpdate: Boolean,
        val onConfirm: () -> Unit,
        val onCancel: () -> Unit
    )

    /**
     * Held only in memory and never saved, so a fragment recreated by the system starts with null
     * and dismisses itself in onCreate.
     */
    private var params: UpgradeParams? = null
    /**
     * Download state lives on the fragment rather than the views, so createFallbackView can
     * restore it when the view is rebuilt.
     */
    private var downloading = false
    private var progress = 0
    private var installButton: TextView? = null
    private var cancelButton: TextView? = null
    private var progressText: TextView? = null
    private var contentView: View? = null
    /**
     * The layout's own bottom padding is kept, so the inset is added to the original value each
     * onStart instead of piling up.
     */
    private var basePaddingBottom = 0
    /**
     * Guards dismissAsCancelled so onCancel runs at most once.
     */
    private var actionHandled = false
    private var containerEnabled = false

    companion object {
        fun create(
            host: FragmentActivity,
            newVersion: String,
            currentVersion: String,
            forceUpdate: Boolean,
            onConfirm: () -> Unit,
            onCancel: () -> Unit
        ): UpdateUpgradeDialog =
            UpdateUpgradeDialog().also {
                it.params = UpgradeParams(
                    host = host,
                    newVersion = newVersion,
                    currentVersion = currentVersion,
                    forceUpdate = forceUpdate,
                    onConfirm = onConfirm,
                    onCancel = onCancel
                )
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = params
        if(params == null) {
            dismiss()
        } else {
            // Keep dialog non-cancelable when force update is enabled.
            isCancelable = !params.forceUpdate
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as? BottomSheetDialog ?: return
        // Dragging is off for every sheet; forced updates also cannot be hidden or cancelled by an
        // outside touch.
        dialog.behavior.isDraggable = false
        val params = params
        if(params?.forceUpdate == true) {
            dialog.behavior.isHideable = false
            dialog.setCanceledOnTouchOutside(false)
        }
        val window = dialog.window
        if(window != null) {
            // Posted so it runs after the decor view is attached and can report root window
            // insets.
            window.decorView.post { applyBottomSheetPadding(dialog, window, this) }
        }
    }

    override fun usesContainer(): Boolean = containerEnabled
    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?
    ): View = View(inflater.context).apply { visibility = View.GONE }

    override fun createFallbackView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val params = params ?: return View(inflater.context).apply { visibility = View.GONE }
        val view = inflater.inflate(LayoutIds.updateUpgradeDialog, parent, false)
        contentView = view
        basePaddingBottom = view.paddingBottom

        view.findViewById<TextView>(ViewIds.newVersionText)?.apply {
            // Example: a new version of 2.1.0 shows as the label, a full-width colon, then 2.1.0.
            this.text = getString(ResourceIds.newVersionLabel) + "：" + params.newVersion
        }
        view.findViewById<TextView>(ViewIds.currentVersionText)?.apply {
            this.text = getString(ResourceIds.currentVersionLabel) + "：" + params.currentVersion
        }

        installButton = view.findViewById(ViewIds.installButton)
        cancelButton = view.findViewById(ViewIds.cancelButton)
        progressText = view.findViewById(ViewIds.progressText)

        cancelButton?.text = getString(ResourceIds.cancel)
        installButton?.let { TextViewStyler.applySingleLineStyle(it) }
        cancelButton?.let { TextViewStyler.applySingleLineStyle(it) }

        installButton?.setOnClickListener {
            // Clicks during a download are ignored, on top of the button being disabled then.
            if(!downloading) {
                params.onConfirm.invoke()
            }
        }
        cancelButton?.setOnClickListener { dismissAsCancelled() }

        // Restores the downloading state when the view is rebuilt while a download is still
        // running.
        if(downloading) {
            showDownloading(progress)
        } else {
            showIdleState()
        }

        return view
    }

    /**
     * Records the state before touching views, so a call made while no view exists still takes
     * effect at the next createFallbackView.
     */
    fun showProgress(progress: Int) {
        downloading = true
        this.progress = progress
        showDownloading(progress)
    }

    fun resetProgress() {
        downloading = false
        showIdleState()
    }

    fun show(): Boolean {
        // Returns false when params are missing, the host is finishing or destroyed, its state is
        // saved, or a fragment with this tag exists; otherwise returns true, showing the sheet
        // unless it is already added.
        val params = params ?: return false
        val host = params.host
        val fragmentManager = host.supportFragmentManager
        if(host.isFinishing || host.isDestroyed || fragmentManager.isDestroyed || fragmentManager.isStateSaved
        ) {
            return false
        }
        if(fragmentManager.findFragmentByTag("UpdateUpgradeDialog") != null) {
            return false
        }
        if(isAdded) {
            return true
        }
        show(fragmentManager, "UpdateUpgradeDialog")
        return true
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissAsCancelled()
    }

    private fun dismissAsCancelled() {
        if(actionHandled) {
            return
        }
        actionHandled = true
        params?.onCancel?.invoke()
        dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing params releases the host activity and the callbacks.
        params = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        installButton = null
        cancelButton = null
        progressText = null
        contentView = null
    }

    private fun applyBottomSheetPadding(
        dialog: BottomSheetDialog,
        window: Window,
        fragment: UpdateUpgradeDialog
    ) {
        dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.setBackgroundColor(Color.TRANSPARENT)
        val insets: WindowInsetsCompat? = ViewCompat.getRootWindowInsets(window.decorView)
        // Example: a base padding of 16 px and a 48 px navigation bar give 64 px of bottom
        // padding; missing insets count as 0.
        val navigationBottom = insets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
        fragment.contentView?.let { view ->
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                fragment.basePaddingBottom + navigationBottom
            )
        }
    }

    private fun showDownloading(progress: Int) {
        installButton?.text = getString(ResourceIds.downloading)
        installButton?.isEnabled = false
        cancelButton?.visibility = View.GONE
        progressText?.visibility = View.VISIBLE
        // The progress value is formatted into the progress string resource.
        progressText?.text = getString(StringIds.updateDownloadProgress, progress)
    }

    private fun showIdleState() {
        installButton?.text = getString(ResourceIds.updateNow)
        installButton?.isEnabled = true
        progressText?.visibility = View.GONE
        // In the idle state, cancel stays hidden for forced updates.
        cancelButton?.visibility =
            if(params?.forceUpdate == true) View.GONE else View.VISIBLE
    }

    /**
     * False when no dialog exists yet or it is not showing.
     */
    val isDialogShowing: Boolean
        get() = dialog?.isShowing == true
}
