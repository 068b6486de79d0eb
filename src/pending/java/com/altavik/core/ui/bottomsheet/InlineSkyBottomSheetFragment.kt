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
import ui.systembar.f0_2
import j0.a_2
import s9.f_2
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
    private var backCallback: f0_2? = null

    override fun configureContainer(container: SkyBottomSheetLayout) {
        val cfg = config
        // A null config hides the container and empties its title bar.
        if (cfg == null) {
            container.visibility = View.GONE
            container.setTitle("")
            container.setShowClose(false)
            container.setShowBack(false)
            container.setTitleBarSize(0, 0)
            return
        }
        container.setTitle(cfg.title)
        container.setShowClose(cfg.isDraggable)
        container.setShowBack(cfg.isFullScreen)
        container.setFillContentHeight(cfg.isFillWidth)
        val titleViewBuilder = cfg.footerBuilder
        // When footerBuilder is null, the title set above stays.
        if (titleViewBuilder != null) {
            container.setCustomTitleView(titleViewBuilder.invoke(container.context, container))
        }
    }

    override fun shouldApplyInsets(): Boolean {
        // Insets are applied by default when config is null.
        return config?.isCancelable ?: true
    }

    override fun usesContainer(): Boolean {
        // A rawContentBuilder makes the base class skip the container and call createFallbackView.
        return config?.rawContentBuilder == null
    }

    override fun onBackClicked() {
        // Only a true result from onSecondaryClick suppresses the default dismiss. A null callback
        // or false falls through.
        val handled = config?.onSecondaryClick?.invoke() ?: false
        if (!handled) {
            super.onBackClicked()
        }
    }

    override fun onCloseClicked() {
        // Only a true result from onPrimaryClick suppresses the default dismiss.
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
        // Without a contentBuilder the container is hidden, and an empty, gone view fills its
        // slot.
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
            // config is a plain field, so a recreated instance has none and dismisses itself.
            dismiss()
            return
        }

        // Apply dismissible setting
        isCancelable = cfg.isDismissible

        // Register OnBackPressedCallback if onBackClick is provided
        if (cfg.onBackClick != null) {
            val callback = object : f0_2(true) {
                override fun d() {
                    // Reads config rather than cfg, so once onDestroyView clears it, onBackClick
                    // is no longer invoked.
                    val handled = config?.onBackClick?.invoke() ?: false
                    if (!handled) {
                        j(false)
                        requireActivity().J().l()
                    }
                }
            }
            // Registered with this fragment as lifecycle owner.
            requireActivity().J().h(this, callback)
            backCallback = callback
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the callback, then clears config so later callbacks, including onDismiss,
        // invoke nothing.
        backCallback?.h()
        backCallback = null
        config = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        val cfg = config
        // onTertiaryClick runs before super.onDismiss on every dismissal path while config is set.
        cfg?.onTertiaryClick?.invoke()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()

        val cfg = config ?: return
        val currentDialog = dialog

        if (currentDialog is BottomSheetDialog) {
            val behavior = currentDialog.behavior
            // bottomSheet may be null, and every use below allows for that.
            val bottomSheet = currentDialog.findViewById<View>(f_2.g)

            // Apply background color from config
            cfg.backgroundColor?.let { bgColor ->
                bottomSheet?.setBackgroundTintList(
                    ColorStateList.valueOf(
                        a_2.b(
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
                    // Runs after the current frame, so it replaces any background set earlier in
                    // onStart.
                    if (bottomSheet != null) {
                        bottomSheet.background =
                            RoundedDrawables.roundedDrawable(bottomSheet.context, backgroundResId)
                    }
                }
            }

            // For custom bottom sheet content, clear all backgrounds to prevent white screen
            // User should fully control the appearance via their custom rawContentBuilder
            if (cfg.isContentChanged) {
                // Runs after the tint above, so transparency replaces the configured colour. A
                // drawable posted from maxHeight is still set later.
                currentDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
                bottomSheet?.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT))
            }

            // Apply peek height if specified
            if (cfg.peekHeight > 0) {
                // A positive peekHeight also fixes the sheet at exactly that height and full
                // width.
                behavior.Q0(cfg.peekHeight)
                behavior.S0(cfg.peekHeight)
                bottomSheet?.let { sheet ->
                    val params = sheet.layoutParams
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    params.height = cfg.peekHeight
                    sheet.layoutParams = params
                }
            }

            behavior.K0(cfg.isShowCloseButton)

            // Back key is handed to onBackClick when one is set
            dialog?.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // DOWN is consumed only when onBackClick exists. The dialog then does no back
                    // handling of its own, and the UP result decides.
                    when (event.action) {
                        KeyEvent.ACTION_DOWN -> {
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
            if (!cfg.isDismissible) {
                // Only ever set to false here. Dismissible configs keep the behaviour's default.
                behavior.P0(false)
            }

            // Apply auto expand from config
            if (cfg.isAutoExpand) {
                behavior.M0(true)
                behavior.W0(true)
                // Expansion is posted so it happens after the sheet is laid out.
                view?.post {
                    behavior.X0(BottomSheetBehavior.STATE_EXPANDED)
                }
            }
        }
    }

    /**
     * Returns true if this fragment has received its configuration.
     */
    fun hasConfig(): Boolean = config != null
}
