/*
 * Wraps the process-wide default MMKV instance behind typed get and set calls keyed by string. The
 * instance is created lazily on the first read or write, so initialize has to run before any of
 * them, as MMKV requires. The putX names only forward to the matching setX.
 */
package app.kvstore

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * MMKV 单例封装:提供基础的读写方法
 */
object MmkvStore {

    fun initialize(context: Context): String = MMKV.initialize(context)

    /** Callers reach the store as MmkvStore.instance and write with putX. */
    val instance: MmkvStore get() = this

    /**
     * lazy defers MMKV.defaultMMKV until first use and, in its default synchronized mode, creates
     * it once even if several threads reach it together.
     */
    private val mmkvLazy: Lazy<MMKV> = lazy { MMKV.defaultMMKV() }

    // ---- 基础读写 ----

    fun getString(key: String, default: String? = null): String? =
        mmkvLazy.value.decodeString(key, default)

    fun setString(key: String, value: String?) {
        // A null value deletes the key instead of storing null, so a later getString returns the
        // caller's default.
        if (value == null) mmkvLazy.value.removeValueForKey(key)
        else mmkvLazy.value.encode(key, value)
    }

    fun getInt(key: String, default: Int): Int = mmkvLazy.value.decodeInt(key, default)
    fun setInt(key: String, value: Int) {
        mmkvLazy.value.encode(key, value)
    }

    fun getLong(key: String, default: Long = 0L): Long = mmkvLazy.value.decodeLong(key, default)
    fun setLong(key: String, value: Long) {
        mmkvLazy.value.encode(key, value)
    }

    fun getBoolean(key: String, default: Boolean = false): Boolean =
        mmkvLazy.value.decodeBool(key, default)

    fun setBoolean(key: String, value: Boolean) {
        mmkvLazy.value.encode(key, value)
    }

    fun hasKey(key: String): Boolean = mmkvLazy.value.containsKey(key)

    fun remove(key: String) = mmkvLazy.value.removeValueForKey(key)

    fun putString(key: String, value: String?) = setString(key, value)
    fun putInt(key: String, value: Int) = setInt(key, value)
    fun putLong(key: String, value: Long) = setLong(key, value)
    fun putBoolean(key: String, value: Boolean) = setBoolean(key, value)
}
