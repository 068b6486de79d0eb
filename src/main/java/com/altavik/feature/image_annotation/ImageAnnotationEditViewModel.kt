package com.altavik.feature.image_annotation

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.annotate.AnnotationViewModel
import app.annotate.EditUiState
import app.annotate.MarkAction
import app.annotate.SelectionFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cybetor.core.models.artifact.ImageAnnotationEditRequest
import com.cybetor.core.models.artifact.ImageAnnotationEditRouteKeys
import imageannotation.model.ImageAnnotationImageMeta
import imageannotation.model.ImageAnnotationInputContent
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * State of the image annotation editor: the marks and text (kept by [AnnotationViewModel]), an
 * undo history of earlier states, the loaded image, and the events for the host.
 */
class ImageAnnotationEditViewModel(
    private val savedStateHandle: SavedStateHandle,
) : AnnotationViewModel() {

    private var request: ImageAnnotationEditRequest? =
        savedStateHandle.get<ImageAnnotationEditRequest>(ImageAnnotationEditRouteKeys.ARG_REQUEST)

    val uiState: StateFlow<EditUiState> get() = scope

    private val image = MutableStateFlow<Pair<Bitmap, ImageAnnotationImageMeta>?>(null)

    val inputUiState: StateFlow<ImageAnnotationInputUiState> =
        combine(scope, image) { edit, loaded -> ImageAnnotationInputUiState(edit, loaded?.first, loaded?.second) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, ImageAnnotationInputUiState(scope.value))

    /** Earlier states, the newest last; each change that undo can take back pushes one. */
    private val history = ArrayDeque<EditUiState>()
    private val canUndo = MutableStateFlow(false)

    /** The mark colour and stroke style the tools chose. */
    val markColor = MutableStateFlow<Int?>(null)
    val markStyle = MutableStateFlow<Int?>(null)

    private val events = MutableSharedFlow<ImageAnnotationEvent>(extraBufferCapacity = 16)
    private val selectionCommands = MutableSharedFlow<Int>(extraBufferCapacity = 4)

    private var rootRef: WeakReference<View>? = null
    private val keyboardVisible = MutableStateFlow(false)
    private var downInsideInput = false

    /** Follows the keyboard: after each layout, whether the IME shows over the editor's root. */
    val dragKeyboard = ViewTreeObserver.OnGlobalLayoutListener {
        val root = rootRef?.get() ?: return@OnGlobalLayoutListener
        val insets = ViewCompat.getRootWindowInsets(root) ?: return@OnGlobalLayoutListener
        keyboardVisible.value = insets.isVisible(WindowInsetsCompat.Type.ime())
    }

    init {
        request?.inputPrompt?.takeIf { it.isNotBlank() }?.let { setState(EditUiState(editorText = it.trim())) }
    }

    private fun record() {
        history.addLast(scope.value)
        canUndo.value = true
    }

    fun onMarkCreated(normalizedX: Float, normalizedY: Float, imageWidth: Int, imageHeight: Int): MarkAction {
        val before = scope.value
        val action = placeItemAt(normalizedX, normalizedY, imageWidth, imageHeight)
        when (action) {
            is MarkAction.Created -> { history.addLast(before); canUndo.value = true }
            is MarkAction.Existing -> onMarkSelected(action.markNumber)
        }
        return action
    }

    /** Makes [markNumber] the mark the editor text belongs to; the text so far stays with the old one. */
    fun onMarkSelected(markNumber: Int) {
        updateText(scope.value.editorText)
        val current = scope.value
        val mark = current.marks.firstOrNull { it.markNumber == markNumber } ?: return
        if (current.activeMarkNumber == markNumber) return
        setState(current.copy(activeMarkNumber = markNumber, editorText = mark.prompt))
    }

    fun onMarkRemoved(markNumber: Int) {
        startMarkRemove(markNumber)
    }

    /** Moves a mark to a new point of the image, keeping its number and text. */
    fun onMarkUpdated(markNumber: Int, normalizedX: Float, normalizedY: Float, imageWidth: Int, imageHeight: Int) {
        val current = scope.value
        if (current.marks.none { it.markNumber == markNumber }) return
        record()
        val selection = SelectionFactory.createSelection(normalizedX, normalizedY, imageWidth, imageHeight, markNumber)
        setState(current.copy(marks = current.marks.map { if (it.markNumber == markNumber) it.copy(selection = selection) else it }))
    }

    fun startImageAnnotationColor(color: Int) {
        markColor.value = color
    }

    fun startImageAnnotationStyle(style: Int) {
        markStyle.value = style
    }

    fun startTextEdit(content: ImageAnnotationInputContent) {
        applyContent(content)
    }

    fun startUndo() {
        val previous = history.removeLastOrNull() ?: return
        setState(previous)
        canUndo.value = history.isNotEmpty()
    }

    fun handleEvent(event: ImageAnnotationEvent) {
        events.tryEmit(event)
    }

    /** A mark chip in the input was tapped: select the mark and point the editor at it. */
    fun onMarkSelectedEvent(markId: Int) {
        onMarkSelected(markId)
        selectionCommands.tryEmit(markId)
    }

    /** Backspace at the start of the editor text: removes the active mark, or else the last one. */
    fun isMarkSelectionCleared(): Boolean {
        if (scope.value.marks.isEmpty()) return false
        record()
        return removeLast()
    }

    fun startMarkRemove(markId: Int): Boolean {
        if (scope.value.marks.none { it.markNumber == markId }) return false
        record()
        removeItem(markId)
        return true
    }

    /** A touch that reached the root: while the input is being edited, a tap elsewhere ends editing. */
    fun handleRootTouch(event: MotionEvent, input: ImageAnnotationInputPanelView, editor: ImageAnnotationEditorView): Boolean {
        if (event.actionMasked != MotionEvent.ACTION_DOWN) return false
        return input.hasFocus() || keyboardVisible.value
    }

    /** While the keyboard shows, a touch that starts outside the input goes to the root. */
    fun startPageInterceptTouch(event: MotionEvent): Boolean =
        event.actionMasked == MotionEvent.ACTION_DOWN && keyboardVisible.value && !downInsideInput

    /** Sees every touch first: notes whether it starts inside the input panel. */
    fun forwardTouch(event: MotionEvent, editor: ImageAnnotationEditorView, input: ImageAnnotationInputPanelView) {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            val bounds = Rect()
            downInsideInput = input.isShown && input.getGlobalVisibleRect(bounds) &&
                bounds.contains(event.rawX.toInt(), event.rawY.toInt())
        }
    }

    /** Loads the image of the request into the editor, once. */
    fun observeUiState(root: View, editor: ImageAnnotationEditorView?) {
        rootRef = WeakReference(root)
        if (request == null) {
            request = generateSequence(root.context) { (it as? ContextWrapper)?.baseContext }
                .filterIsInstance<Activity>().firstOrNull()
                ?.intent?.getSerializableExtra(ImageAnnotationEditRouteKeys.ARG_REQUEST) as? ImageAnnotationEditRequest
        }
        image.value?.let { editor?.setImage(it.first); return }
        val request = request ?: return
        val url = request.imageUrl.ifBlank { request.fileUrl }.ifBlank { return }
        Glide.with(root).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                image.value = resource to ImageAnnotationImageMeta(
                    width = resource.width,
                    height = resource.height,
                    fileName = request.fileName,
                    fileUrl = request.fileUrl.ifBlank { url },
                    fileId = request.fileId.ifBlank { null },
                    artifactId = request.artifactId.ifBlank { null },
                )
                editor?.setImage(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) = Unit
        })
    }

    /** Hands the events to the host of the editor while the view is started. */
    fun observeMessage(root: View) {
        val owner = root.findViewTreeLifecycleOwner() ?: return
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                events.collect { event ->
                    val listener = root.findEditListener() ?: return@collect
                    when (event) {
                        is ImageAnnotationLifecycleEvent -> listener.onEditFinished(event.state)
                        is ImageAnnotationMessageEvent -> listener.onTextEdited(event.message)
                    }
                }
            }
        }
    }

    /** Marks picked in the input are flashed in the editor. */
    fun bindMarkSelectionCommands(root: View, editor: ImageAnnotationEditorView?) {
        val owner = root.findViewTreeLifecycleOwner() ?: return
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                selectionCommands.collect { editor?.flashMark(it) }
            }
        }
    }

    /** Back takes back the last change while there is one; after that it closes as usual. */
    fun bindUndoBridge(root: View, editor: ImageAnnotationEditorView?) {
        val owner = root.findViewTreeLifecycleOwner() ?: return
        val activity = generateSequence(root.context) { (it as? ContextWrapper)?.baseContext }
            .filterIsInstance<ComponentActivity>().firstOrNull() ?: return
        val callback = object : OnBackPressedCallback(canUndo.value) {
            override fun handleOnBackPressed() {
                editor?.onRequestUndo?.invoke() ?: startUndo()
            }
        }
        activity.onBackPressedDispatcher.addCallback(owner, callback)
        owner.lifecycleScope.launch {
            canUndo.collect { callback.isEnabled = it }
        }
    }
}
