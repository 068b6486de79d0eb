/*
 * Holds the feedback screen's state in a MutableStateFlow seeded with UiState defaults and exposes
 * it read-only as uiState, next to a SharedFlow of SignalEvent for one-off events.
 */
package app.feedback2

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class FeedbackViewModel(
    private val repository: FeedbackRepository
) : ViewModel() {

    /**
     * The defaults start with isLoading true and no sub-page items, so collectors see a loading
     * state before any data arrives.
     */
    data class UiState(
        val appBarTitle: String = "Sample Notes",
        val routePageTitle: String = "Sample Notes",
        val isLoading: Boolean = true,
        val subPageItems: List<ProjectDetailFeedItem> = emptyList(),
        val emailAddress: String = "feedback@notes.example"
    )

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * Created with no replay and no buffer: emit suspends until every current collector takes the
     * event, and with no collector the event is dropped.
     */
    private val _events = MutableSharedFlow<SignalEvent>()
    val events: SharedFlow<SignalEvent> = _events.asSharedFlow()

    companion object
}
