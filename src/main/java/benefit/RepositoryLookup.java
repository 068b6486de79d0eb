package benefit;

import app.callback.StringCallback;

import com.zallerio.lib.toolkit.App;

public abstract class RepositoryLookup {

  public static final StringCallback provideRepository() {
    // EntryPoints.get throws ClassCastException if the component is not a
    // BenefitActionSubmitterHost.
    return dagger.hilt.EntryPoints.get(App.app,
        BenefitActionSubmitterHost.class).getActionSubmitter();
  }
}
