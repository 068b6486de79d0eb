/*
 * Reports readiness and creates a Session from a VoiceInputConfig.
 */
package app.session;

public interface SessionProvider {
   boolean isReady();

   Session createSession(VoiceInputConfig config);
}
