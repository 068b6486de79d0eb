package taskprogress

/**
 * An action offered on the task progress panel; its key is what the view model is told.
 */
enum class TaskProgressAction(private val key: String) {
    Cancel("cancel"),
    Submit("submit");

    fun toActionKey(): String = key
}
