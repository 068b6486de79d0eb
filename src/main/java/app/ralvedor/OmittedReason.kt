/*
 * Reason something was omitted; the enum holds one constant, Oversize.
 */
package app.ralvedor

enum class OmittedReason {
    Oversize,
}
