/*
 * Holds one key's module name and deleted flag for a key upsert.
 */
package dynamictext

internal data class KeyUpsert(val key: String, val module: String, val isDeleted: Boolean)
