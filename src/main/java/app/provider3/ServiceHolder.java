/*
 * Singleton whose createService returns a new DefaultPlayerFactory, typed as PlayerFactory, on
 * every call.
 */
package app.provider3;

import app.player2.DefaultPlayerFactory;
import app.player2.PlayerFactory;

public final class ServiceHolder {
    public static final ServiceHolder instance = new ServiceHolder();

    public final PlayerFactory createService() {
        return new DefaultPlayerFactory();
    }
}
