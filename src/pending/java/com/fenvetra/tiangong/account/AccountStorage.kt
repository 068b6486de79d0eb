/*
 * Stores the signed-in account as a Parcelable in a lazily opened MMKV instance, which the nested
 * preference class also uses under "account_"-prefixed keys.
 */
package com.fenvetra.tiangong.account

import com.fenvetra.tiangong.account.model.AccountInfo
import com.fenvetra.tiangong.storage.Preference
import com.tencent.mmkv.MMKV

object AccountStorage {
    private val storage by lazy {
        MMKV.mmkvWithID("account")
    }

    var account: AccountInfo?
        get() = storage.decodeParcelable("login_account", AccountInfo::class.java)
        set(value) {
            storage.encode("login_account", value)
        }

    fun erase() {
        // Also wipes those prefixed preferences, not just the account.
        storage.clearAll()
    }

    class AccountStorage_2<T : Any>(key: String, defValue: T) : Preference<T>("account_" + key, defValue) {
        override fun getStorage(): MMKV {
            return AccountStorage.storage
        }
    }
}
