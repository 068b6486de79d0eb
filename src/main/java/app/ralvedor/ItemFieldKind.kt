package app.ralvedor

/** The item field kind values its callers name. */
enum class ItemFieldKind {
    ContractProof,
}
