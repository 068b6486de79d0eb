/*
 * Exposes the SessionProvider used to create voice input sessions.
 */
package app.service

import app.session.SessionProvider

interface SettingsProvider {
    val recognizerFactory: SessionProvider
}
