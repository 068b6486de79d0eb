/*
 * Looks up the CreditsRepository through a Hilt entry point on App.app, taking it from
 * ProjectDetailProvider's getArtifactSource.
 */
package app.credits;

import app.repository.CreditsRepository;

import com.zallerio.lib.toolkit.App;

import dagger.hilt.EntryPoints;

public abstract class CreditsLocator {
    public static final CreditsRepository getCreditsRepository() {
        return EntryPoints.get(App.app, ProjectDetailProvider.class).getArtifactSource();
    }
}
