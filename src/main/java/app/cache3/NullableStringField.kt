/*
 * Wraps a single String that may be null in a data class.
 */
package app.cache3

data class NullableStringField(val value: String?)
