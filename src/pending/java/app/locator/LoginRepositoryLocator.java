package app.locator;

import com.altavik.feature.login.repository.AccountApi;

import gw.d_2;
import gw.e_2;

import m00.y_2;

public abstract class LoginRepositoryLocator implements e_2 {
    public static AccountApi resolve(y_2 client) {
        // This is the login AccountApi, not the takeover settings type.
        return (AccountApi) d_2.c(RepositoryModule.instance.createLoginRepository(client));
    }
}
