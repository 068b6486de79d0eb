package app.ui.style

/** The card elevation styles under the name the chat cards give them. */
typealias SettingItemType = app.ui.style2.ElevationStyle
