/*
 * Base property delegate that maps one Kotlin property onto one MMKV key, picking the typed getter
 * or setter from the runtime type of the default or new value. Subclasses supply only the MMKV
 * instance. When that instance is null, reads return the default and writes do nothing.
 */
package com.fenvetra.tiangong.storage

import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class Preference<T>(val key: String, val defValue: T): ReadWriteProperty<Any?, T> {

    @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val storage = getStorage() ?: return defValue
        return storage.run {
            // The branch follows defValue, not the stored data, so a property with default 0 is
            // always read with getInt. A null default, or any type other than the five listed,
            // throws.
            when(defValue) {
                is Long -> getLong(key, defValue)
                is Int -> getInt(key, defValue)
                is String -> getString(key, defValue)
                is Boolean -> getBoolean(key, defValue)
                is Float -> getFloat(key, defValue)
                else -> throw IllegalArgumentException("This type can be saved into MMKV")
            }
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        getStorage()?.apply {
            when(value) {
                is Long -> putLong(key, value)
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                else -> throw IllegalArgumentException("This type can be saved into MMKV")
            }
        }
    }

    abstract fun getStorage(): MMKV?

}
