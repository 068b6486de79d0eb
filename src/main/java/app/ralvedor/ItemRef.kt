package app.ralvedor

/** Reference to a submitted item (its client message id), by which a submission is rerun or fixed. */
data class ItemRef(val value: String)
