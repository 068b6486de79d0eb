package device

/**
 * A device service looked up through TheRouter before the home upgrade prompt
 * (SubscriptionNavigator.awaitResult); no caller reads a member of it, so it declares none.
 */
interface DeviceService
