/*
 * Kinds of item field; ContractProof is the only constant.
 */
package app.ralvedor

enum class ItemFieldKind {
    ContractProof,
}
