/*
 * Three states of a LandeMex request: Resolved, Pending or Expired.
 */
package app.ralvedor

enum class LandeMexRequestStatus {
    Resolved,
    Pending,
    Expired,
}
