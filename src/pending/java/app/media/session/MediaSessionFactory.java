/*
 * Builds a FeedbackApi by passing the ChatPayload to the shared ServiceFactory instance, runs it
 * through ProvisionChecks.checkNotNull, and returns it.
 */
package app.media.session;

import app.inject.ProvisionChecks;
import app.inject.Provider2;

import app.feedback2.FeedbackApi;

import app.chat.payload.ChatPayload;

public abstract class MediaSessionFactory implements Provider2 {

   public static FeedbackApi createMediaSession(ChatPayload service) {
      ServiceFactory sf = ServiceFactory.INSTANCE;
      FeedbackApi session = sf.createService(service);
      ProvisionChecks.checkNotNull(session);
      return session;
   }
}
