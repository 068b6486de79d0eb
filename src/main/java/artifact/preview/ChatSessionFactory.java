/*
 * Provides a SkeConvertService built from a Retrofit instance; a null result from the factory
 * throws instead of being returned.
 */
package artifact.preview;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public abstract class ChatSessionFactory implements Factory {

    public static SkeConvertService create(Retrofit payload) {
        return Preconditions.checkNotNullFromProvides(SkeConvertServiceFactory.INSTANCE.createConvertService(payload));
    }
}
