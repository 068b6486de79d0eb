/*
 * Wraps a CompositeEncoder seeded with the parent's initial value and bound to the given scope. It
 * republishes that encoder as a new ArtifactKind that copies the parent's entry count and
 * clearOwner. refresh forwards to the encoder.
 */
package app.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

class ScopedState(
    private val scope: CoroutineScope,
    private val parent: ArtifactKind,
    owner: ArtifactFamily?,
) {

    private val state = CompositeEncoder(
        initialValue = parent.initialValue,
        childScope = scope,
    )

    fun createViewState(): ArtifactKind {
        // These hooks only call getOwner and discard its result, leaving the emitted values
        // unchanged.
        val state = state.asFlow()
            .onStart { getOwner() }
            .onCompletion { getOwner() }

        return ArtifactKind(
            initialValue = state,
            initialEntryCount = parent.initialEntryCount,
            clearOwner = parent.clearOwner,
            sourceStateFlow = { this.state.latest() },
        )
    }

    suspend fun refresh() {
        state.refresh()
    }

    // No owner is retained, so this always yields null.
    fun getOwner(): ArtifactFamily? = null
}
