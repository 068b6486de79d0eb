/*
 * Holds a boolean DEBUG flag and fourteen string settings, and converts them to and from a
 * positional List<Any?>. fromList and toList share one index order, so a list made by toList
 * rebuilds an equal object through fromList, and moving a field means changing both.
 */
package com.fenvetra.tiangong.bridge.pigeon

data class BuildConfigs (
  val DEBUG: Boolean,
  val shareUrl: String,
  val chatAPI: String,
  val chatSecAPI: String,
  val voiceWebSocketAPI: String,
  val searchAPI: String,
  val searchWebSocketAPI: String,
  val configAPI: String,
  val ipAPI: String,
  val aiProfileUrl: String,
  val servicePolicyUrl: String,
  val privacyPolicyUrl: String,
  val writeAPI: String,
  val docAPI: String,
  val UMengKey: String
)
{
  companion object {
    /**
     * Reads each value by fixed index and casts it. A list shorter than fifteen throws, and so
     * does a null or wrong-typed element. Items past index 14 are ignored.
     */
    fun fromList(list: List<Any?>): BuildConfigs {
      val DEBUG = list[0] as Boolean
      val shareUrl = list[1] as String
      val chatAPI = list[2] as String
      val chatSecAPI = list[3] as String
      val voiceWebSocketAPI = list[4] as String
      val searchAPI = list[5] as String
      val searchWebSocketAPI = list[6] as String
      val configAPI = list[7] as String
      val ipAPI = list[8] as String
      val aiProfileUrl = list[9] as String
      val servicePolicyUrl = list[10] as String
      val privacyPolicyUrl = list[11] as String
      val writeAPI = list[12] as String
      val docAPI = list[13] as String
      val UMengKey = list[14] as String
      return BuildConfigs(DEBUG, shareUrl, chatAPI, chatSecAPI, voiceWebSocketAPI, searchAPI, searchWebSocketAPI, configAPI, ipAPI, aiProfileUrl, servicePolicyUrl, privacyPolicyUrl, writeAPI, docAPI, UMengKey)
    }
  }
  /**
   * Uses the same order fromList reads: DEBUG at index 0, UMengKey at index 14.
   */
  fun toList(): List<Any?> {
    return listOf(
      DEBUG,
      shareUrl,
      chatAPI,
      chatSecAPI,
      voiceWebSocketAPI,
      searchAPI,
      searchWebSocketAPI,
      configAPI,
      ipAPI,
      aiProfileUrl,
      servicePolicyUrl,
      privacyPolicyUrl,
      writeAPI,
      docAPI,
      UMengKey,
    )
  }
}
