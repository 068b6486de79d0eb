/*
 * Names a payment channel by type and name; ConsentManager.requestPermission takes one.
 */
package payment

interface ChannelInfo {
    val channelType: Int

    val channelName: String
}
