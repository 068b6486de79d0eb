package provider

/** A service that the router registers (ItemProviderImpl); nothing in the app asks for it. */
interface ItemProvider
