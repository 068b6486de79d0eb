/*
 * Sealed row type the picker adapter binds; the folder header and file rows implement it.
 */
package knowledge.picker

import app.binding.BindingItem

sealed interface PickerItem : BindingItem
