/*
 * Carries a required message and optional stack text as a two-element list, with index 1 allowed
 * to be null in both directions.
 */
package com.fenvetra.tiangong.bridge.pigeon

/** Represents data sent in messages. */
data class HybridExceptionMessage (
  val message: String,
  val stackMessage: String? = null
)
 {
  companion object {

    fun fromList(pigeonVar_list: List<Any?>): HybridExceptionMessage {
      val message = pigeonVar_list[0] as String
      val stackMessage = pigeonVar_list[1] as String?
      return HybridExceptionMessage(message, stackMessage)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      message,
      stackMessage,
    )
  }
}
