package app.locator;

import app.settings.access.MinorModeApi;

import gw.d_2;
import gw.e_2;

import m00.y_2;

public abstract class RemoteRepositoryLocator implements e_2 {
    public static MinorModeApi resolve(y_2 client) {
        // The cast fails with ClassCastException unless the result is a MinorModeApi.
        return (MinorModeApi) d_2.c(DetailApiModule.instance.createApi(client));
    }
}
