package app.network.session;

import app.auth.AuthTokenAuthenticator;

import com.cybetor.core.network.cookie.PersistentCookieJar;

import okhttp3.OkHttpClient;

import dagger.internal.Provider;
import dagger.internal.Preconditions;

public abstract class CookieSessionFactory implements Provider {

    /**
     * The built client goes through checkNotNullFromProvides before it is returned as the
     * provided HttpClient.
     */
    public static OkHttpClient createCookieSession(AuthTokenAuthenticator authenticator, PersistentCookieJar cookieJar) {
        return Preconditions.checkNotNullFromProvides(HttpClientFactory.INSTANCE.buildClient(authenticator, cookieJar));
    }
}
