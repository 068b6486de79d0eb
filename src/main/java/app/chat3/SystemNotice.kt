package app.chat3

/** A notice the system shows in the chat; Level says how serious it is. */
object SystemNotice {
    enum class Level { Error }
}
