package app.publish.website;

import m00.y_2;

/**
 * Builds the preview auth API for the given payload through the factory singleton.
 */
public abstract class RemoteLookup implements gw.e_2 {
   public static WebsitePreviewAuthApi lookupService(y_2 chatPayload) {
      return (WebsitePreviewAuthApi)gw.d_2.c(WebsitePreviewAuthApiFactory.INSTANCE.createWebsitePreviewAuthApi(chatPayload));
   }
}
