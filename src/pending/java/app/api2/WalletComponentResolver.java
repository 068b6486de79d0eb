package app.api2;

import inject.Preconditions;
import inject.Provider2;

import http.ChatPayload;

import app.scheduledtasks2.SchedulerApi;

public abstract class WalletComponentResolver implements Provider2 {
    /**
     * A null result from the factory is rejected here instead of being returned.
     */
    public static SchedulerApi resolveWallet(ChatPayload node) {
        return (SchedulerApi) Preconditions.requireNonNull(ApiServiceFactory.INSTANCE.createApi(node));
    }
}
