package app.locator;

import app.abtest.AbTestApi;

import gw.d_2;
import gw.e_2;

import m00.y_2;

public abstract class SessionServiceLocator implements e_2 {
    public static AbTestApi resolve(y_2 client) {
        // The cast fails with ClassCastException unless the result is an AbTestApi.
        return (AbTestApi) d_2.c(RepositoryModule.instance.createApi(client));
    }
}
