/*
 * Creates a PopupApi from a Retrofit instance through ServiceCreator.INSTANCE.createService. The
 * result passes through Dagger's checkNotNullFromProvides, which throws on null.
 */
package app.model;

import feature.popup.PopupApi;

import dagger.internal.Provider;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

/**
 * 由 payload 创建 PopupApi 实例的提供方。
 */
public abstract class ModelConverter implements Provider {

    public static PopupApi toModel(Retrofit payload) {
        return Preconditions.checkNotNullFromProvides(ServiceCreator.INSTANCE.createService(payload));
    }
}
