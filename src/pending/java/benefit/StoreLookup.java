package benefit;

import app.membership.FeedState;

import com.zallerio.lib.toolkit.App;

public abstract class StoreLookup {

  public static final FeedState provideStore() {
    // Each call repeats the lookup; the provider is not cached here.
    return ((BenefitProviderHost) wv.a_2.a(App.INSTANCE_2, BenefitProviderHost.class)).getProvider();
  }
}
