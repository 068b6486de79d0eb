/*
 * Supplies a KnowledgeApi from ServiceModule.INSTANCE.provideKnowledgeBaseService for the given
 * Retrofit client, and rejects a null result.
 */
package app.repository;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import knowledge.KnowledgeApi;

import retrofit2.Retrofit;

public abstract class RepositoryLocator implements Provider {
    public static KnowledgeApi resolve(Retrofit client) {
        return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideKnowledgeBaseService(client));
    }
}
