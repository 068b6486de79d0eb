package com.altavik.core.ui.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.chat.input.DimenRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.bottomsheet.SkyBottomSheetLayout

/**
 * Base helper for implementing bottom-sheet dialog fragments.
 *
 * Keeps styling (theme, container) in one place while allowing
 * subclasses to focus on their own content.
 */
abstract class SkyBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView on the container path and onDestroyView.
     */
    private var container: SkyBottomSheetLayout? = null

    private val useContainer: Boolean = true

    private val applyInsets: Boolean = true

    override fun getTheme(): Int = DimenRes.bottomSheetTheme

    /**
     * Subclasses can customize the [SkyBottomSheetLayout] before content is attached.
     */
    open fun configureContainer(container: SkyBottomSheetLayout) {}

    /**
     * Controls whether the bottom inset is applied to the container once the window is laid out.
     */
    open fun shouldApplyInsets(): Boolean = applyInsets

    /**
     * Also throws for the whole lifetime when usesContainer() returned false, because no container
     * is ever created.
     */
    val bottomSheetContainer: SkyBottomSheetLayout
        get() = container
            ?: throw IllegalStateException("SkyBottomSheetContainer is only accessible between onCreateView and onDestroyView")

    /**
     * Returns true when the fragment should wrap its content with the shared title bar layout.
     */
    open fun usesContainer(): Boolean = useContainer

    /**
     * Handles back button click. Default implementation dismisses the dialog.
     * Subclasses can override for custom behavior.
     */
    open fun onBackClicked() {
        dismiss()
    }

    /**
     * Handles close button click. Default implementation dismisses the dialog.
     * Subclasses can override for custom behavior.
     */
    open fun onCloseClicked() {
        dismiss()
    }

    /**
     * Provides the payload content that will be placed inside the [SkyBottomSheetLayout].
     */
    abstract fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?,
    ): View

    /**
     * Optional hook for advanced scenarios when the fragment should opt out of the container.
     * Only used when [usesContainer] returns false.
     */
    open fun createFallbackView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return View(inflater.context)
    }

    /**
     * Final, so subclasses supply views only through createContent or createFallbackView.
     */
    final override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        if (!usesContainer()) {
            return createFallbackView(inflater, parent, savedInstanceState)
        }

        val container = SkyBottomSheetLayout(inflater.context).also {
            // Stored before configureContainer and createContent, so bottomSheetContainer works
            // inside them.
            container = it
        }
        configureContainer(container)
        val content = createContent(inflater, container, savedInstanceState)
        container.setContent(content)
        container.setOnCloseClickListener {
            onCloseClicked()
        }
        container.setOnBackClickListener {
            onBackClicked()
        }
        return container
    }

    override fun onDestroyView() {
        super.onDestroyView()
        container = null
    }

    override fun onStart() {
        super.onStart()
        // Apply insets after view is fully laid out
        dialog?.let { dialog ->
            val window = dialog.window
            if (window != null) {
                // Posted so decorView has been measured and insets are available.
                window.decorView.post {
                    applyWindowInsets(window, this)
                }
            }
        }
    }

    companion object {
        private fun applyWindowInsets(window: Window, fragment: SkyBottomSheetDialogFragment) {
            val decorView = window.decorView
            val rootWindowInsets = ViewCompat.getRootWindowInsets(decorView)
            val systemBarBottom = rootWindowInsets?.getInsets(WindowInsetsCompat.Type.systemBars())?.bottom ?: 0
            // When the root insets are null, both bottom values fall back to 0.
            val imeBottom = if (rootWindowInsets != null) {
                rootWindowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            } else {
                0
            }

            // For example, a decor height of 2400 with 120 for the system bar gives 2280.
            val parentHeight = decorView.height - systemBarBottom
            val dialog = fragment.dialog as? BottomSheetDialog
            val behavior = dialog?.behavior

            // Set bottom sheet height to exclude system bar
            if (behavior != null && parentHeight > 0) {
                val currentPeek = behavior.peekHeight
                // A peek in 1 until parentHeight is kept. 0 or anything at least parentHeight
                // becomes parentHeight, so 3000 becomes 2280.
                val targetPeek = if (currentPeek in 1 until parentHeight) currentPeek else parentHeight
                behavior.peekHeight = targetPeek
            }

            if (fragment.shouldApplyInsets()) {
                // container is null on the fallback path, so no inset is applied there.
                fragment.container?.applyContentBottomInset(imeBottom)
            }
        }
    }
}
