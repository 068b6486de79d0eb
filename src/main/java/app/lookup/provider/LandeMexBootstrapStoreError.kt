/*
 * Wraps one store error kind in a value that compares by its code.
 */
package app.lookup.provider

data class LandeMexBootstrapStoreError(
  val code: StoreErrorKind,
)
