package app.di4;

import app.memory.MemoryApi;

public abstract class ServiceModule implements gw.e_2 {
    /**
     * Static, so it can be called without a module instance.
     */
    public static MemoryApi provideMemoryApi(m00.y_2 source) {
        return (MemoryApi) gw.d_2.c(MemoryApiProvider.INSTANCE.createMemoryApi(source));
    }
}
