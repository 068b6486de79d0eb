/*
 * Stores whether the user prefers voice or keyboard input, one value per environment and uid.
 * Storage goes through the KeyValueStore interface, which defaults to MmkvStore, and callers can
 * pass another store.
 */
package app.agent.home

import app.kvstore.MmkvStore

class InputMethodPreferenceStore(
    private val store: KeyValueStore = KeyValueStore.DefaultKeyValueStore
) {
    data class Scope(
        val uid: String,
        val envName: String
    )

    fun getInputMethod(scope: Scope): InputMethod {
        return store.getString(buildKey(scope)).toInputMethod()
    }

    fun setInputMethod(scope: Scope, inputMethod: InputMethod) {
        store.putString(buildKey(scope), inputMethod.prefValue)
    }

    private fun buildKey(scope: Scope): String {
        val env = scope.envName.trim().ifBlank { "default" }
        val uid = scope.uid.trim().ifBlank { "anonymous" }
        // Blank parts are replaced before joining. For example, uid " " with env "prod" gives
        // "input.method.preference.prod.anonymous".
        return "input.method.preference.$env.$uid"
    }

    private fun String?.toInputMethod(): InputMethod {
        return when (this) {
            InputMethod.VOICE.prefValue -> InputMethod.VOICE
            InputMethod.KEYBOARD.prefValue -> InputMethod.KEYBOARD
            else -> InputMethod.KEYBOARD
        }
    }

    interface KeyValueStore {
        fun getString(key: String): String?
        fun putString(key: String, value: String)

        object DefaultKeyValueStore : KeyValueStore {
            override fun getString(key: String): String? {
                return MmkvStore.instance.getString(key, null)
            }

            override fun putString(key: String, value: String) {
                MmkvStore.instance.putString(key, value)
            }
        }
    }
}
