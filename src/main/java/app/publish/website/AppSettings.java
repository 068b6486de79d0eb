/*
 * On each call, gets the WebsiteInfoProvider Hilt entry point from App.app and returns its
 * getWebsiteInfo() value.
 */
package app.publish.website;

import app.artifact2.ArtifactActions;
import com.zallerio.lib.toolkit.App;
import dagger.hilt.EntryPoints;

public abstract class AppSettings {
   public static final ArtifactActions settings() {
      Class providerClass = WebsiteInfoProvider.class;
      WebsiteInfoProvider provider = (WebsiteInfoProvider)EntryPoints.get(App.app, providerClass);
      return provider.getWebsiteInfo();
   }
}
