package shell

/** State of the project detail side panel. */
sealed class PanelState {
    object Idle : PanelState()
}
