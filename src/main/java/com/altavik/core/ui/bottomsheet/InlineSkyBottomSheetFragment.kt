/*
 * Shows a bottom sheet whose title bar, content, button handling, back handling and sheet styling
 * all come from a SkyBottomSheetConfig that must be set before onCreate. The base fragment calls
 * usesContainer and then either createFallbackView, or configureContainer and createContent. This
 * class maps config fields onto those hooks, and in onStart it maps further fields onto the
 * BottomSheetBehavior and window. With no config, onCreate dismisses at once and the hooks hide
 * the container. Back presses reach onBackClick through both an OnBackPressedCallback and a dialog
 * key listener.
 */
package com.altavik.core.ui.bottomsheet

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import app.bottomsheet.RoundedDrawables
import app.bottomsheet.SkyBottomSheetConfig
import app.bottomsheet.SkyBottomSheetLayout

/**
 * Bottom sheet fragment whose content and behaviour come from a [SkyBottomSheetConfig].
 */
class InlineSkyBottomSheetFragment : SkyBottomSheetDialogFragment() {

    /**
     * Configuration object containing all bottom sheet settings.
     */
    var config: SkyBottomSheetConfig? = null

    /**
     * OnBackPressedCallback registered with the Activity's onBackPressedDispatcher.
     */
    private var backCallback: OnBackPressedCallback? = null

    /**
     * With null config, usesContainer is still true, so this path runs. It hides the container and
     * clears its title bar so nothing shows before the dismiss from onCreate takes effect.
     */
    override fun configureContainer(container: SkyBottomSheetLayout) {
        val cfg = config
        if (cfg == null) {
            container.visibility = View.GONE
            container.title = ""
            container.showClose = false
            container.showBack = false
            container.setTitleBarSize(0, 0)
            return
        }
        container.title = cfg.title
        // The close button follows cfg.draggable, the back button follows cfg.fullScreen,
        // content-height filling follows cfg.fillWidth, and footerBuilder supplies the custom
        // title view.
        container.showClose = cfg.draggable
        container.showBack = cfg.fullScreen
        container.fillContentHeight = cfg.fillWidth
        val titleViewBuilder = cfg.footerBuilder
        if (titleViewBuilder != null) {
            container.setCustomTitleView(titleViewBuilder.invoke(container.context, container))
        }
    }

    override fun shouldApplyInsets(): Boolean {
        // Insets are applied unless a config exists with cancelable false; a missing config gives
        // true.
        return config?.cancelable ?: true
    }

    override fun usesContainer(): Boolean {
        // A rawContentBuilder makes the base use createFallbackView, which skips the container,
        // its title bar and its click listeners.
        return config?.rawContentBuilder == null
    }

    override fun onBackClicked() {
        // onSecondaryClick returns true to take over the back button; false or no handler falls
        // back to the base dismiss.
        val handled = config?.onSecondaryClick?.invoke() ?: false
        if (!handled) {
            super.onBackClicked()
        }
    }

    override fun onCloseClicked() {
        // Same pattern for the close button, using onPrimaryClick.
        val handled = config?.onPrimaryClick?.invoke() ?: false
        if (!handled) {
            super.onCloseClicked()
        }
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?,
    ): View {
        // Use custom contentBuilder if provided
        val contentBuilder = config?.contentBuilder
        if (contentBuilder != null) {
            return contentBuilder.invoke(inflater.context, container)
        }
        // Without a contentBuilder, the whole container is hidden and an empty placeholder is
        // returned, because the base needs a View to set as content.
        container.visibility = View.GONE
        return View(inflater.context).apply { visibility = View.GONE }
    }

    override fun createFallbackView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Use rawContentBuilder if provided
        return config?.rawContentBuilder?.invoke(inflater.context)
            ?: View(inflater.context).apply { visibility = View.GONE }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If config is not provided, dismiss immediately
        val cfg = config ?: run {
            // Dismisses before any view exists; the return skips isCancelable and callback
            // registration.
            dismiss()
            return
        }

        // Apply dismissible setting
        isCancelable = cfg.dismissible

        // Register OnBackPressedCallback if onBackClick is provided
        if (cfg.onBackClick != null) {
            val callback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val handled = config?.onBackClick?.invoke() ?: false
                    if (!handled) {
                        // The callback is disabled before the press is dispatched again, so the
                        // dispatcher passes it on instead of calling this callback in a loop. It
                        // stays disabled, so later presses skip onBackClick on this path.
                        isEnabled = false
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    }
                }
            }
            // Registered with the fragment as lifecycle owner. It is also removed explicitly in
            // onDestroyView.
            requireActivity().onBackPressedDispatcher.addCallback(this, callback)
            backCallback = callback
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        backCallback?.remove()
        backCallback = null
        // After this, hasConfig is false and every config-reading callback, including the key
        // listener, sees null.
        config = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        val cfg = config
        // Calls onTertiaryClick on each dismissal while config is still set, before the superclass
        // handles the dismissal.
        cfg?.onTertiaryClick?.invoke()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()

        // Styling applies only with a config and only when the dialog is a BottomSheetDialog.
        val cfg = config ?: return
        val currentDialog = dialog

        if (currentDialog is BottomSheetDialog) {
            val behavior = currentDialog.behavior
            // The Material sheet frame can be null, so each use below is null-checked.
            val bottomSheet = currentDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)

            // Apply background color from config
            cfg.backgroundColor?.let { bgColor ->
                bottomSheet?.setBackgroundTintList(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            requireContext(),
                            bgColor,
                        ),
                    )
                )
            }

            // Apply window dim amount from config
            cfg.cornerRadius?.let { radius ->
                currentDialog.window?.setDimAmount(radius.toFloat())
            }

            // Apply background drawable from config (delayed application)
            cfg.maxHeight?.let { backgroundResId ->
                view?.post {
                    // Runs on the view's queue after the rest of onStart, with cfg.maxHeight
                    // passed as the resource for the rounded background. If view is null, nothing
                    // is posted.
                    if (bottomSheet != null) {
                        bottomSheet.background =
                            RoundedDrawables.roundedDrawable(bottomSheet.context, backgroundResId)
                    }
                }
            }

            // For custom bottom sheet content, clear all backgrounds to prevent white screen
            // User should fully control the appearance via their custom rawContentBuilder
            if (cfg.contentChanged) {
                // Runs after the backgroundColor tint in the same pass, so it overrides that tint;
                // the posted maxHeight background still lands afterwards.
                currentDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
                bottomSheet?.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT))
            }

            // Apply peek height if specified
            if (cfg.peekHeight > 0) {
                // cfg.peekHeight fixes max height, peek and layout height to one value. For
                // example, 600 gives a full-width sheet 600 px tall. The base's later inset pass
                // keeps that peek when parentHeight is, say, 2000, because 600 lies in 1 until
                // 2000.
                behavior.setMaxHeight(cfg.peekHeight)
                behavior.setPeekHeight(cfg.peekHeight)
                bottomSheet?.let { sheet ->
                    val params = sheet.layoutParams
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    params.height = cfg.peekHeight
                    sheet.layoutParams = params
                }
            }

            // Dragging is enabled by cfg.showCloseButton.
            behavior.isDraggable = cfg.showCloseButton

            // Back key is handed to onBackClick when one is set
            dialog?.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    when (event.action) {
                        KeyEvent.ACTION_DOWN -> {
                            // DOWN is consumed only when onBackClick exists. UP then calls it, and
                            // a false result lets the dialog's default back handling run.
                            if (config?.onBackClick != null) {
                                true // Consume DOWN event
                            } else {
                                false
                            }
                        }
                        KeyEvent.ACTION_UP -> {
                            val handled = config?.onBackClick?.invoke() ?: false
                            handled // Return true if handled, false to let it propagate
                        }
                        else -> false
                    }
                } else false
            }

            // Apply dismissible from config
            if (!cfg.dismissible) {
                // Together with isCancelable from onCreate, this stops a swipe from hiding a
                // non-dismissible sheet.
                behavior.isHideable = false
            }

            // Apply auto expand from config
            if (cfg.autoExpand) {
                // With collapsed skipped, the sheet goes between expanded and hidden. The expand
                // is posted so it takes effect after the sheet is laid out.
                behavior.isFitToContents = true
                behavior.skipCollapsed = true
                view?.post {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    /**
     * Returns true if this fragment has received its configuration.
     */
    val hasConfig: Boolean get() = config != null

    /** Takes back a sheet that has not got its config: its dialog is closed before it shows. */
    fun cancelPendingPresentation() {
        // Does nothing if the dialog has not been created yet.
        dialog?.dismiss()
    }
}
