/*
 * Loads points detail entries from ScoreRepository into a StateFlow that the UI observes.
 */
package app.scorepoints

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.credits2.ScoreRepository
import com.altavik.feature.payment.data.CreditsDetail
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Points Records ViewModel
 */
class ScoreRecordsViewModel(
    private val repository: ScoreRepository
) : ViewModel() {

    /**
     * Starts empty and stays empty until a load returns data.
     */
    private val state = MutableStateFlow<List<CreditsDetail>>(emptyList())
    val records: StateFlow<List<CreditsDetail>> = state.asStateFlow()

    fun loadRecords() {
        viewModelScope.launch {
            val records = repository.markDetail()
            // A null result leaves the current list unchanged, while an empty non-null list
            // replaces it; each call launches its own coroutine, so the last one to finish wins.
            if (records != null) {
                state.value = records
            }
        }
    }
}
