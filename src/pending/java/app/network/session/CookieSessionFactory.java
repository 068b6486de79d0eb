package app.network.session;

import app.auth.AuthTokenAuthenticator;

import com.cybetor.core.network.cookie.PersistentCookieJar;

import http.HttpClient;

import dagger.internal.Provider;
import dagger.internal.Preconditions;

public abstract class CookieSessionFactory implements Provider {

    /**
     * The built client goes through ProvisionChecks.checkNonNull before it is returned as the
     * provided HttpClient.
     */
    public static HttpClient createCookieSession(AuthTokenAuthenticator authenticator, PersistentCookieJar cookieJar) {
        return (HttpClient) Preconditions.checkNotNullFromProvides(HttpClientFactory.INSTANCE.buildClient(authenticator, cookieJar));
    }
}
