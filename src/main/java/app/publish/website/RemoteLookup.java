/*
 * Builds the WebsitePreviewAuthApi from the given Retrofit through the factory singleton; a null
 * result throws instead of being returned.
 */
package app.publish.website;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public abstract class RemoteLookup implements Provider {
   public static WebsitePreviewAuthApi lookupService(Retrofit chatPayload) {
      return Preconditions.checkNotNullFromProvides(WebsitePreviewAuthApiFactory.INSTANCE.createWebsitePreviewAuthApi(chatPayload));
   }
}
