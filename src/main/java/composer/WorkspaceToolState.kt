package composer

/** The composer's workspace tool selection; the screen holds one from its start. */
class WorkspaceToolState
