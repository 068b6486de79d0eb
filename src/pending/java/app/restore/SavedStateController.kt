/*
 * Connects a CompositeEncoder registry to an owner's lifecycle. attach must run while the owner is
 * still INITIALIZED. performRestore attaches on first use and refuses once the owner is STARTED or
 * later. saveState writes the registry into a bundle.
 */
package app.restore

import android.os.Bundle
import androidx.lifecycle.Lifecycle.State as LifecycleState

class SavedStateController private constructor(private val owner: DimenRes) {

    val registry = CompositeEncoder()
    private var attached = false

    companion object {
        @JvmStatic
        fun create(owner: DimenRes): SavedStateController {
            return SavedStateController(owner)
        }
    }

    fun attach() {
        val lifecycle = owner.lifecycle
        if (lifecycle.currentState != LifecycleState.INITIALIZED) {
            throw IllegalStateException("Restarter must be created only during owner's initialization stage")
        }
        lifecycle.addObserver(FolderActions(owner))
        registry.performAttach(lifecycle)
        // Set last, so a throw above leaves the controller unattached and performRestore will try
        // attach again.
        attached = true
    }

    fun performRestore(bundle: Bundle?) {
        if (!attached) {
            attach()
        }
        var lifecycle = owner.lifecycle
        if (lifecycle.currentState.isAtLeast(LifecycleState.STARTED)) {
            throw IllegalStateException(
                "performRestore cannot be called when owner is ${lifecycle.currentState}"
            )
        }
        registry.performRestore(bundle)
    }

    fun saveState(outBundle: Bundle) {
        registry.performSave(outBundle)
    }
}
