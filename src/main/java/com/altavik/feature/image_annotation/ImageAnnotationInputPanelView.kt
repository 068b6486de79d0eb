package com.altavik.feature.image_annotation

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cybetor.core.models.artifact.ImageAnnotationEditState
import imageannotation.model.ImageAnnotationInputContent
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The input under the image: the text with a chip for each mark ([ImageAnnotationInputFlowView])
 * and the send button. Typing, chip taps and backspace over a chip go out through the callbacks;
 * send hands over the message with a reference for each mark.
 */
class ImageAnnotationInputPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    var onEditStarted: ((ImageAnnotationEditState) -> Unit)? = null
    var onColorStarted: ((Int) -> Unit)? = null
    var onStyleStarted: ((Int) -> Unit)? = null
    var onRemoveMark: ((Int) -> Boolean)? = null
    var onRemoveMarkBeforeEditor: (() -> Boolean)? = null
    var onMarkerClick: ((Int) -> Unit)? = null
    var onTextEdited: ((ImageAnnotationInputContent) -> Unit)? = null
    var onMessageSend: ((String) -> Unit)? = null

    private val input = ImageAnnotationInputFlowView(context)
    private val send = ImageView(context)
    private var state = ImageAnnotationInputUiState()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        send.setImageResource(android.R.drawable.ic_menu_send)
        send.contentDescription = context.getString(android.R.string.ok)
        addView(send, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        input.setOnMarkClickListener { onMarkerClick?.invoke(it) }
        input.setOnEditorMarkBackspaceListener { onRemoveMark?.invoke(it) == true }
        input.setOnEditorBackspaceAtBoundaryListener { onRemoveMarkBeforeEditor?.invoke() == true }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Rebuilds from a new state are not the user's edits.
                if (!input.isUpdatingText) onTextEdited?.invoke(input.getAnnotatedText())
            }
        })
        input.setOnFocusChangeListener { _, focused ->
            if (focused) onEditStarted?.invoke(state.edit.toEditState())
        }
        send.setOnClickListener {
            if (!state.edit.sendEnabled) return@setOnClickListener
            val meta = state.imageMeta
            val message = if (meta != null) ImageAnnotationPayloadBuilder.buildText(state.edit, meta) else input.getPlainText()
            onMessageSend?.invoke(message)
        }
    }

    /** Shows each input state while the view's lifecycle is started. */
    fun bindTo(uiState: StateFlow<ImageAnnotationInputUiState>) {
        val owner = findViewTreeLifecycleOwner() ?: return
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                uiState.collect { next ->
                    state = next
                    input.setAnnotatedContent(
                        sourceBitmap = next.bitmap,
                        leadingText = next.edit.leadingText,
                        marks = next.edit.marks,
                        activeMarkNumber = next.edit.activeMarkNumber,
                        selectedMarkNumber = null,
                        editorText = next.edit.editorText,
                    )
                    send.isEnabled = next.edit.sendEnabled
                    send.alpha = if (next.edit.sendEnabled) 1f else 0.4f
                }
            }
        }
    }

    /** Starts or ends typing: focus and keyboard come and go together. */
    fun setEditing(editing: Boolean) {
        val ime = context.getSystemService(InputMethodManager::class.java)
        if (editing) {
            input.requestFocus()
            ime?.showSoftInput(input, 0)
        } else {
            ime?.hideSoftInputFromWindow(input.windowToken, 0)
            input.clearFocus()
        }
    }
}
