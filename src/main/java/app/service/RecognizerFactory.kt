/*
 * Serves sessions on request: each call takes one from the injected Provider and applies the
 * config before returning it.
 */
package app.service

import app.session.Session
import app.session.SessionProvider
import app.session.VoiceInputConfig
import javax.inject.Provider

class RecognizerFactory(
    private val sessionProvider: Provider<VoiceInputSessionImpl>
) : SessionProvider {
    override fun isReady(): Boolean = true

    override fun createSession(config: VoiceInputConfig): Session {
        return sessionProvider.get().also {
            it.setConfig(config)
        }
    }
}
