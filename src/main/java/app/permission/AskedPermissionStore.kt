/*
 * Remembers, per manifest permission string, whether the app has requested it before, using a
 * private SharedPreferences file that holds one boolean per permission under a prefixed key.
 */
package app.permission

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

internal object AskedPermissionStore {
    private const val PREFS_NAME = "altavik_permission_prompt"
    private const val KEY_PREFIX = "asked_"

    /**
     * A permission that was never marked reads as false, since false is the default for a missing
     * key.
     */
    fun wasAsked(context: Context, manifestPermission: String): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_PREFIX + manifestPermission, false)
    }

    fun markAsked(context: Context, manifestPermissions: Collection<String>) {
        // Returns early so no editor is opened when there is nothing to record.
        if (manifestPermissions.isEmpty()) return
        val preferences: SharedPreferences =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        preferences.edit {
            manifestPermissions.forEach { permission ->
                putBoolean(KEY_PREFIX + permission, true)
            }
        }
    }
}
