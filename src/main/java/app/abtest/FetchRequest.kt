package app.abtest

/**
 * A fetch identified by its epoch and the uid it was made for.
 */
data class FetchRequest(val epoch: Int, val uid: String)
