/*
 * Holds one device and client snapshot as seventeen fields and converts it to and from a
 * positional list for messages. fromList reads each field by fixed index, and toList writes them
 * back in that same order. Both methods depend on that shared order, so adding, removing or
 * reordering a field means changing both together.
 */
package com.fenvetra.tiangong.bridge.pigeon

/** Represents data sent in messages. */
data class DeviceInfo(
  val localUUID: String,
  val channel: String,
  val androidID: String,
  val platformSdkInt: Long,
  val platformSystemVersion: String,
  val platformSystemModel: String,
  val clientVersionName: String,
  val buildNumber: Long,
  val deviceName: String,
  val platformName: String,
  val platformSystemManufacturer: String,
  val packageName: String,
  val hardware: String,
  val userAgent: String,
  val idfa: String,
  val identifierForVendor: String,
  val adAttributionToken: String
)
 {
  companion object {

    /**
     * Reads indices 0 to 16 by position. A list shorter than seventeen entries, or an entry that
     * is null or of the wrong type, makes this throw instead of building a partial object.
     */
    fun fromList(pigeonVar_list: List<Any?>): DeviceInfo {
      val localUUID = pigeonVar_list[0] as String
      val channel = pigeonVar_list[1] as String
      val androidID = pigeonVar_list[2] as String
      // An integer may arrive as either Int or Long, so both are accepted and widened; for
      // example, Int 33 becomes 33L. Index 7 is handled the same way.
      val platformSdkInt = if (pigeonVar_list[3] is Int) (pigeonVar_list[3] as Int).toLong() else pigeonVar_list[3] as Long
      val platformSystemVersion = pigeonVar_list[4] as String
      val platformSystemModel = pigeonVar_list[5] as String
      val clientVersionName = pigeonVar_list[6] as String
      val buildNumber = if (pigeonVar_list[7] is Int) (pigeonVar_list[7] as Int).toLong() else pigeonVar_list[7] as Long
      val deviceName = pigeonVar_list[8] as String
      val platformName = pigeonVar_list[9] as String
      val platformSystemManufacturer = pigeonVar_list[10] as String
      val packageName = pigeonVar_list[11] as String
      val hardware = pigeonVar_list[12] as String
      val userAgent = pigeonVar_list[13] as String
      val idfa = pigeonVar_list[14] as String
      val identifierForVendor = pigeonVar_list[15] as String
      val adAttributionToken = pigeonVar_list[16] as String
      return DeviceInfo(localUUID, channel, androidID, platformSdkInt, platformSystemVersion, platformSystemModel, clientVersionName, buildNumber, deviceName, platformName, platformSystemManufacturer, packageName, hardware, userAgent, idfa, identifierForVendor, adAttributionToken)
    }
  }
  /**
   * Must list the fields in the same order that fromList reads them. Both integer fields are
   * emitted as Long.
   */
  fun toList(): List<Any> {
    return listOf(
      localUUID,
      channel,
      androidID,
      platformSdkInt,
      platformSystemVersion,
      platformSystemModel,
      clientVersionName,
      buildNumber,
      deviceName,
      platformName,
      platformSystemManufacturer,
      packageName,
      hardware,
      userAgent,
      idfa,
      identifierForVendor,
      adAttributionToken,
    )
  }
}
