package app.provider3;

import app.player2.PlayerFactory;

import gw.d_2;
import gw.e_2;

public abstract class ServiceLocator implements e_2 {
    public static PlayerFactory getService() {
        // Every call builds a fresh factory before passing it through d_2.c.
        return (PlayerFactory) d_2.c(ServiceHolder.instance.createService());
    }
}
