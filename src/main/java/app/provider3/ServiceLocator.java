package app.provider3;

import app.player2.PlayerFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class ServiceLocator implements Provider {
    public static PlayerFactory getService() {
        // Every call builds a fresh factory before passing it through checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(ServiceHolder.instance.createService());
    }
}
