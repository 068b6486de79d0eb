package com.fenvetra.tiangong.account

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.fenvetra.tiangong.account.model.AccountInfo
import com.fenvetra.tiangong.logger.KLogger
import com.fenvetra.tiangong.storage.LegacyStore

object AccountManager {
    val currentAccount = MutableLiveData<AccountInfo>()

    @Suppress("SpellCheckingInspection")
    private var legacyAccount by LegacyStore.LegacyPreference("chatAccount", "")

    fun initialize(context: Context) {
        currentAccount.value = AccountStorage.account
        // Migration runs only when the new store has no account. onAccountUpdated saves it to
        // AccountStorage, and the legacy entry is then removed from the Flutter file and the
        // legacy store, so a launch after sign-out does not migrate it again.
        if (currentAccount.value == null && LegacyStore.available) {
            // Migrate an account saved by the legacy store
            legacyAccount.takeIf { it.isNotEmpty() }?.let {
                // Bad legacy JSON is logged and dropped, and currentAccount stays null.
                try {
                    onAccountUpdated(AccountInfo.fromJsonString(it))
                    context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().remove("flutter.chatAccount").apply()
                    legacyAccount = ""
                } catch (e: Exception) {
                    KLogger.e("AccountManager", throwable = e)
                }
            }
        }
    }

    fun onAuthExpired() {
        onSignOut()
    }

    fun onAccountUpdated(accountInfo: AccountInfo?) {
        AccountStorage.account = accountInfo
        currentAccount.value = accountInfo
    }

    fun onSignOut() {
        AccountStorage.erase()
        currentAccount.value = null
    }
}
