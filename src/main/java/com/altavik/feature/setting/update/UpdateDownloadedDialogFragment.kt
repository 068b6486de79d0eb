/*
 * Shows a dialog announcing that an update has finished downloading, with an install button and,
 * unless the update is forced, a cancel button. The companion's show builds the fragment, stores
 * its two callbacks in a static map under a random UUID, and puts that key into the arguments with
 * the version, text and force flag. On creation the fragment reads the arguments back and finds
 * its callbacks through the key, dismissing itself if either is missing. onDestroy drops the map
 * entry unless the activity is only changing configuration. A cancel from the button or from the
 * system reaches onCancel at most once.
 */
package com.altavik.feature.setting.update

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import theme.ColorRes
import app.ui.binding3.UpdateDialogBinding
import java.util.UUID
import app.settings2.DialogStyles
import app.settings2.StringIds
import app.chat.input.DimenRes

class UpdateDownloadedDialogFragment : DialogFragment() {

    private var binding: UpdateDialogBinding? = null
    private var callbacks: Callbacks? = null
    /**
     * Set by notifyCancelled so onCancel runs at most once, even if both the cancel button and a
     * system cancel fire.
     */
    private var cancelNotified = false

    class Callbacks(
        val onInstall: (FragmentActivity) -> Boolean,
        val onCancel: () -> Unit
    )

    private data class UiParams(
        val version: String,
        val content: String,
        val forceUpdate: Boolean
    )

    override fun getTheme(): Int = DimenRes.updateDownloadedDialog

    override fun onStart() {
        super.onStart()
        // The dialog and its window exist by onStart, so the window settings are applied here each
        // time the fragment starts.
        dialog?.window?.apply {
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                // On API 30 and above the window stops fitting system windows, so its content may
                // draw behind the system bars.
                setDecorFitsSystemWindows(false)
            }
            // Let the window extend into the short-edge display cutout area.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                attributes = attributes.also { lp ->
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            }
            dialog?.setCanceledOnTouchOutside(false)
            setDimAmount(resolveScrimAlpha())
            // Width is a fixed dimension and height wraps the content, which the capped scroll
            // view keeps bounded.
            setLayout(
                resources.getDimensionPixelSize(DialogStyles.dialogWidth),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments there is nothing to show, so the dialog closes at once.
        val params = readUiParams() ?: run {
            dismiss()
            return
        }
        // A freshly created instance already holds its callbacks from create. A recreated one has
        // none in memory and looks them up by the saved key.
        callbacks = callbacks ?: argumentCallbackKey?.let { callbackRegistry[it] }
        if(callbacks == null) {
            dismiss()
            return
        }
        // Forced updates cannot be cancelled with back; outside-touch cancel is turned off for
        // every dialog in onStart.
        isCancelable = !params.forceUpdate
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returns a hidden placeholder when arguments are missing, a case in which onCreate has
        // already asked for dismissal.
        val params = readUiParams() ?: return View(inflater.context).apply { visibility = View.GONE }
        binding = UpdateDialogBinding.inflate(inflater, container, false)
        bindUi(params)
        return resolvedBinding.root
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        notifyCancelled()
    }

    override fun onDestroy() {
        super.onDestroy()
        // During a configuration change the recreated fragment still needs its registry entry, so
        // the entry is kept; otherwise it is removed so the map stops holding the lambdas.
        val shouldRemove = activity?.isChangingConfigurations != true
        if(shouldRemove) {
            argumentCallbackKey?.let { callbackRegistry.remove(it) }
        }
        callbacks = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared together with the view so no destroyed views stay referenced.
        binding = null
    }

    private fun bindUi(params: UiParams) {
        resolvedBinding.titleText.text = getString(StringIds.updateDownloadedTitle, params.version)
        resolvedBinding.textOne.text = params.content
        // Long release text scrolls inside a view capped at the content max-height dimension.
        resolvedBinding.scrollView.maxHeightPx = resources.getDimensionPixelSize(DialogStyles.contentMaxHeight)
        // With a forced update the cancel button and its spacer are hidden, and the install button
        // takes the forced width.
        resolvedBinding.textTwo.visibility =
            if(params.forceUpdate) View.GONE else View.VISIBLE
        resolvedBinding.spacer.visibility =
            if(params.forceUpdate) View.GONE else View.VISIBLE
        resolvedBinding.textThree.layoutParams = resolvedBinding.textThree.layoutParams.also { lp ->
            lp.width = resources.getDimensionPixelSize(
                if(params.forceUpdate) DialogStyles.confirmWidthForced else DialogStyles.confirmWidth
            )
        }
        resolvedBinding.textTwo.setOnClickListener {
            notifyCancelled()
            dismiss()
        }
        resolvedBinding.textThree.setOnClickListener {
            val currentActivity = activity
            // Dismisses only when onInstall returns true; a false result or a missing activity
            // leaves the dialog open.
            if(currentActivity != null && callbacks?.onInstall?.invoke(currentActivity) == true) {
                dismiss()
            }
        }
        // Button labels stay on one line and shrink to fit.
        resolvedBinding.textTwo.styleButton()
        resolvedBinding.textThree.styleButton()
    }

    private fun TextView.styleButton() {
        // Autosize ranges from 10 sp to 14 sp in 1 sp steps.
        maxLines = 1
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 10, 14, 1, TypedValue.COMPLEX_UNIT_SP)
    }

    private val argumentCallbackKey: String?
        get() = arguments?.getString(ARG_CALLBACK_KEY)

    /**
     * Throws when accessed outside the span between onCreateView and onDestroyView.
     */
    private val resolvedBinding: UpdateDialogBinding
        get() = requireNotNull(binding)

    private fun readUiParams(): UiParams? {
        // Missing string arguments become empty, and a missing force flag reads as false.
        val params = arguments ?: return null
        return UiParams(
            version = params.getString(ARG_VERSION).orEmpty(),
            content = params.getString(ARG_CONTENT).orEmpty(),
            forceUpdate = params.getBoolean(ARG_FORCE_UPDATE)
        )
    }

    private fun resolveScrimAlpha(): Float {
        val color = ContextCompat.getColor(requireContext(), ColorRes.dialogScrim)
        // Example: a scrim colour with alpha 128 gives a dim amount of 128 / 255, about 0.50.
        return Color.alpha(color) / 255f
    }

    private fun notifyCancelled() {
        if(cancelNotified) {
            return
        }
        cancelNotified = true
        callbacks?.onCancel?.invoke()
    }

    companion object {
        private const val ARG_VERSION = "version"
        private const val ARG_CONTENT = "content"
        private const val ARG_FORCE_UPDATE = "force_update"
        private const val ARG_CALLBACK_KEY = "callback_key"
        // Callbacks are looked up by the key stored in the arguments, so they outlive configuration changes.
        private val callbackRegistry = mutableMapOf<String, Callbacks>()

        fun show(
            fragmentManager: FragmentManager,
            version: String,
            content: String,
            forceUpdate: Boolean,
            onInstall: (FragmentActivity) -> Boolean,
            onCancel: () -> Unit
        ): Boolean {
            // Returns false without showing when state is already saved, because committing then
            // would throw, or when a dialog with this tag already exists, so only one is shown at
            // a time.
            if(fragmentManager.isStateSaved || fragmentManager.findFragmentByTag(
                    "UpdateDownloadedDialog"
                ) != null) {
                return false
            }
            create(
                version = version,
                content = content,
                forceUpdate = forceUpdate,
                onInstall = onInstall,
                onCancel = onCancel
            ).show(fragmentManager, "UpdateDownloadedDialog")
            return true
        }

        private fun create(
            version: String,
            content: String,
            forceUpdate: Boolean,
            onInstall: (FragmentActivity) -> Boolean,
            onCancel: () -> Unit
        ): UpdateDownloadedDialogFragment = UpdateDownloadedDialogFragment().apply {
            // A random UUID gives each instance its own registry slot.
            val callbackKey = UUID.randomUUID().toString()
            val callbacks = Callbacks(onInstall = onInstall, onCancel = onCancel)
            callbackRegistry[callbackKey] = callbacks
            arguments = Bundle().apply {
                putString(ARG_VERSION, version)
                putString(ARG_CONTENT, content)
                putBoolean(ARG_FORCE_UPDATE, forceUpdate)
                putString(ARG_CALLBACK_KEY, callbackKey)
            }
            // Also set directly, so the first onCreate finds the callbacks without using the
            // registry.
            this.callbacks = callbacks
        }
    }
}
