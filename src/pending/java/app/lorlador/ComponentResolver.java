package app.lorlador;

import inject.Preconditions;
import inject.Provider2;

import http.ChatPayload;

public abstract class ComponentResolver implements Provider2 {
    public static VisitInfoApi resolveComponent(ChatPayload node) {
        // A null result from the factory is rejected here instead of being returned.
        return (VisitInfoApi) Preconditions.requireNonNull(VisitInfoApiFactory.INSTANCE.createApi(node));
    }
}
