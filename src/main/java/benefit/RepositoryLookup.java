package benefit;

import app.callback.StringCallback;

import com.zallerio.lib.toolkit.App;

public abstract class RepositoryLookup {

  public static final StringCallback provideRepository() {
    // The cast throws ClassCastException if the lookup returns another type.
    return dagger.hilt.EntryPoints.get(App.app,
        BenefitActionSubmitterHost.class).getActionSubmitter();
  }
}
