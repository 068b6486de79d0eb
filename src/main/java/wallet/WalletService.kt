package wallet

/**
 * The wallet service that the profile tab (MineFragment) looks up through TheRouter to learn
 * whether a wallet is offered; it calls no member of it, and no provider is registered.
 */
interface WalletService
