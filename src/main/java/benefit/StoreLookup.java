/*
 * Fetches the FeedState from the app-wide Hilt component through the BenefitProviderHost entry
 * point, repeating the lookup on each call.
 */
package benefit;

import app.membership.FeedState;

import com.zallerio.lib.toolkit.App;

public abstract class StoreLookup {

  public static final FeedState provideStore() {
    return dagger.hilt.EntryPoints.get(App.app, BenefitProviderHost.class).getProvider();
  }
}
