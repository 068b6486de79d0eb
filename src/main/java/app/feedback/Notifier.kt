/*
 * Singleton with an application setup hook and a call to show a titled message.
 */
package app.feedback

import android.app.Application

object Notifier {
    fun initialize(app: Application) {
        
    }

    fun showMessage(title: String, message: String) {
        
    }
}
