package app.service2;

import androidx.annotation.NonNull;

import chat.ChatPayload;
import app.credits2.PaymentApi;
import app.home.input.ProvisionChecks;
import app.home.input.Provider2;

// Resolves PaymentApi for a given chat payload using the service factory
public abstract class ServiceLocator implements Provider2 {

    @NonNull
    public static PaymentApi resolveService(@NonNull ChatPayload payload) {
        // The result is cast to PaymentApi, and any other service type fails with
        // ClassCastException.
        return (PaymentApi) ProvisionChecks.checkProvided(ServiceFactory.INSTANCE.createService(payload));
    }
}
