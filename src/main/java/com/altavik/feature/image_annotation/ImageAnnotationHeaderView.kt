package com.altavik.feature.image_annotation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.annotate.EditUiState
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The bar over the image: close on the left, undo on the right. Close asks the host to close the
 * editor (onEditStarted, with the last state); undo calls [callback].
 */
class ImageAnnotationHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    var callback: (() -> Unit)? = null

    private val close = ImageView(context)
    private val undo = ImageView(context)
    private var state = EditUiState()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        undo.setImageResource(android.R.drawable.ic_menu_revert)
        addView(close, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(View(context), LayoutParams(0, 0, 1f))
        addView(undo, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        undo.setOnClickListener { callback?.invoke() }
        undo.isEnabled = false
    }

    /** Close goes to the host of the editor in [root]; without one, the activity finishes. */
    fun configure(root: View) {
        close.setOnClickListener {
            val listener = root.findEditListener()
            if (listener != null) {
                listener.onEditStarted(state.toEditState())
            } else {
                generateSequence(root.context) { (it as? ContextWrapper)?.baseContext }
                    .filterIsInstance<Activity>().firstOrNull()?.finish()
            }
        }
    }

    /** Undo is offered while there is something to take back: a mark or some text. */
    fun configureUndoEnabled(uiState: StateFlow<EditUiState>) {
        val owner = findViewTreeLifecycleOwner() ?: return
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                uiState.collect { next ->
                    state = next
                    undo.isEnabled = next.marks.isNotEmpty() || next.editorText.isNotBlank()
                    undo.alpha = if (undo.isEnabled) 1f else 0.4f
                }
            }
        }
    }
}
