package items

import provider.ItemProvider

/** The router's ItemProvider; nothing in the app asks for it. */
class ItemProviderImpl : ItemProvider
