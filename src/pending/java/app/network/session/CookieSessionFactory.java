package app.network.session;

import app.auth.AuthTokenAuthenticator;

import com.cybetor.core.network.cookie.PersistentCookieJar;

import http.HttpClient;

import inject.ProviderFactory;
import inject.ProvisionChecks;

public abstract class CookieSessionFactory implements ProviderFactory {

    /**
     * The built client goes through ProvisionChecks.checkNonNull before it is returned as the
     * provided HttpClient.
     */
    public static HttpClient createCookieSession(AuthTokenAuthenticator authenticator, PersistentCookieJar cookieJar) {
        return (HttpClient) ProvisionChecks.checkNonNull(HttpClientFactory.INSTANCE.buildClient(authenticator, cookieJar));
    }
}
