package app.credits;

import app.repository.CreditsRepository;

import com.zallerio.lib.toolkit.App;

public abstract class CreditsLocator {
    public static final CreditsRepository getCreditsRepository() {
        // Resolved again through the application instance on every call.
        return ((ProjectDetailProvider) wv.a_2.a(App.INSTANCE, ProjectDetailProvider.class)).getArtifactSource();
    }
}
