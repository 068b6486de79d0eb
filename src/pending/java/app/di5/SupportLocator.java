package app.di5;

import app.quamevik.QuameVikApi;

import gw.d_2;
import gw.e_2;

import m00.y_2;

public abstract class SupportLocator implements e_2 {
    /**
     * The cast fails with ClassCastException unless the result is a QuameVikApi.
     */
    public static QuameVikApi resolve(y_2 client) {
        return (QuameVikApi) d_2.c(ServiceModule.providers.createQuameVikApi(client));
    }
}
