/*
 * A turn is either the initial query or a steer.
 */
package app.ralvedor

enum class TurnKind {
    InitialQuery,
    Steer,
}
