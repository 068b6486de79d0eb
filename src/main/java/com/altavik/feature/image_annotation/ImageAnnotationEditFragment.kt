/*
 * Builds the annotation editing screen and wires its views to ImageAnnotationEditViewModel. After
 * inflation it finds the editor, input panel, background gradient and header, then points their
 * callback properties either at view-model methods or at local handlers that wrap input into
 * events. The view model also gets the root view and editor to attach state observers, selection
 * commands, the undo bridge and the keyboard layout listener. All touch traffic through the root
 * layout is routed to the view model too. onDestroyView detaches the layout listener and drops the
 * callbacks and view references tied to the view's lifecycle.
 */
package com.altavik.feature.image_annotation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.cybetor.core.models.artifact.ImageAnnotationEditRequest
import com.cybetor.core.models.artifact.ImageAnnotationEditRouteKeys
import com.cybetor.core.models.artifact.ImageAnnotationEditState
import imageannotation.model.ImageAnnotationLayoutIds
import imageannotation.model.ImageAnnotationViewIds

class ImageAnnotationEditFragment : Fragment() {

    /**
     * The view model is scoped to this fragment, so a view rebuilt after recreation is wired to
     * the same instance and its state.
     */
    private val viewModel by viewModels<ImageAnnotationEditViewModel>()
    /**
     * These references exist only between onViewCreated and onDestroyView, so they are nullable
     * and cleared at teardown.
     */
    private var annotationView: ImageAnnotationEditorView? = null
    private var inputView: ImageAnnotationInputPanelView? = null
    private var backgroundGradientView: ImageAnnotationBackgroundGradientView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(ImageAnnotationLayoutIds.editFragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findViewById gives null when an id is missing, and then the ?. calls below skip wiring
        // for that view.
        annotationView = view.findViewById(ImageAnnotationViewIds.annotationEditor)
        inputView = view.findViewById(ImageAnnotationViewIds.inputPanel)
        backgroundGradientView = view.findViewById(ImageAnnotationViewIds.backgroundGradient)
        annotationView?.onEditStarted = ::onEditStarted
        annotationView?.onMarkCreated = viewModel::onMarkCreated
        annotationView?.onMarkRemoved = viewModel::onMarkRemoved
        annotationView?.onMarkSelected = viewModel::onMarkSelected
        annotationView?.onMarkUpdated = viewModel::onMarkUpdated
        viewModel.bindMarkSelectionCommands(requireView(), annotationView)
        inputView?.onEditStarted = this::onEditStarted
        inputView?.onColorStarted = viewModel::startImageAnnotationColor
        inputView?.onStyleStarted = viewModel::startImageAnnotationStyle
        inputView?.onRemoveMark = ::removeMarkFromEditor
        inputView?.onRemoveMarkBeforeEditor = ::removeMarkBeforeEditor
        inputView?.onMarkerClick = ::onInputMarkerClick
        inputView?.onTextEdited = viewModel::startTextEdit
        inputView?.onMessageSend = this::onTextEdited
        // The panel renders from its own input state, while the background and editor follow the
        // shared uiState.
        inputView?.bindTo(viewModel.inputUiState)
        backgroundGradientView?.bind(requireView(), viewModel.uiState)
        // Unlike the lookups above, requireViewById throws if the header is missing.
        val headerView = view.requireViewById<ImageAnnotationHeaderView>(ImageAnnotationViewIds.header)
        headerView.configure(view)
        headerView.configureUndoEnabled(viewModel.uiState)
        headerView.callback = viewModel::startUndo
        // The layout listener must be removed in onDestroyView, or it keeps firing on a view tree
        // this fragment no longer owns.
        view.viewTreeObserver.addOnGlobalLayoutListener(viewModel.dragKeyboard)
        viewModel.observeUiState(view,annotationView)
        viewModel.observeMessage(view)
        annotationView?.bindTo(viewModel.uiState)
        annotationView?.onRequestUndo = viewModel::startUndo
        (view as ImageAnnotationRootLayout).onInterceptTouchEventListener = ::onRootInterceptTouchEvent
        // The root was cast to ImageAnnotationRootLayout above, which throws ClassCastException if
        // the layout root is anything else, and its dispatch, intercept and touch hooks now go to
        // the handlers below.
        view.onDispatchTouchEventListener = ::onRootDispatchTouchEvent
        viewModel.bindUndoBridge(requireView(), annotationView)
        view.onTouchEventListener = ::onRootTouchEvent
    }

    /**
     * The listener is removed while the view still exists, and the callbacks and references are
     * cleared before super tears the view down.
     */
    override fun onDestroyView() {
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(viewModel.dragKeyboard)
        annotationView?.onEditStarted = null
        annotationView?.onMarkCreated = null
        annotationView?.onMarkRemoved = null
        annotationView?.onMarkSelected = null
        annotationView?.onMarkUpdated = null
        inputView?.onEditStarted = null
        inputView?.onColorStarted = null
        inputView?.onRemoveMark = null
        inputView?.onRemoveMarkBeforeEditor = null
        inputView?.onMarkerClick = null
        inputView?.onTextEdited = null
        inputView?.onStyleStarted = null
        inputView?.onMessageSend = null
        annotationView = null
        inputView = null
        backgroundGradientView = null
        super.onDestroyView()
    }

    /**
     * A state change becomes a lifecycle event carrying a log text, and the view model decides
     * what follows.
     */
    private fun onEditStarted(state: ImageAnnotationEditState) {
        viewModel.handleEvent(
            ImageAnnotationLifecycleEvent(
                state = state,
                message = "Image annotation state changed: $state",
            ),
        )
    }

    /**
     * A sent message is wrapped as an event for the view model rather than passed to the activity
     * from here.
     */
    private fun onTextEdited(text: String) {
        viewModel.handleEvent(
            ImageAnnotationMessageEvent(
                message = text,
                logMessage = "Image annotation send: $text",
            ),
        )
    }

    private fun onInputMarkerClick(markId: Int) {
        viewModel.onMarkSelectedEvent(markId)
    }
    /**
     * The panel's pre-removal hook takes the view model's selection-cleared answer as its Boolean.
     */
    private fun removeMarkBeforeEditor(): Boolean = viewModel.isMarkSelectionCleared()

    private fun removeMarkFromEditor(markId: Int): Boolean {
        return viewModel.startMarkRemove(markId)
    }

    /**
     * requireNotNull throws if a touch arrives after the views were cleared; a true result from
     * the view model also ends text editing in the panel.
     */
    private fun onRootTouchEvent(event: MotionEvent): Boolean {
        return viewModel.handleRootTouch(
            event,
            requireNotNull(inputView),
            requireNotNull(annotationView),
        ).also {
            if (it) {
                inputView?.setEditing(false)
            }
        }
    }

    /**
     * The intercept decision comes wholly from the view model's page-intercept check.
     */
    private fun onRootInterceptTouchEvent(event: MotionEvent): Boolean {
        return viewModel.startPageInterceptTouch(event)
    }

    /**
     * Dispatch only forwards the event, editor first then panel, and returns nothing, so it cannot
     * consume the touch here.
     */
    private fun onRootDispatchTouchEvent(event: MotionEvent) {
        viewModel.forwardTouch(
            event,
            requireNotNull(annotationView),
            requireNotNull(inputView),
        )
    }

    /** Makes the editor for a request, which it reads from its arguments. */
    object FACTORY {
        /**
         * bundleOf throws IllegalArgumentException unless the request is a type a Bundle can hold,
         * such as Parcelable or Serializable.
         */
        fun createFragment(request: ImageAnnotationEditRequest): Fragment =
            ImageAnnotationEditFragment().apply { arguments = bundleOf(ImageAnnotationEditRouteKeys.ARG_REQUEST to request) }
    }
}
