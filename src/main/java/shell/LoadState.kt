package shell

/** Load state of the project detail shell. */
sealed class LoadState {
    object Idle : LoadState()
}
