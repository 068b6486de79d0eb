/*
 * Looks up the PaymentComponent entry point on App.app through Hilt's EntryPoints and returns the
 * Settleable it exposes as purchaseSettler.
 */
package app.di7;

import app.membership.Settleable;
import com.zallerio.lib.toolkit.App;
import dagger.hilt.EntryPoints;

public abstract class AppComponentHolder {
    public static final Settleable getAppComponent() {
        return EntryPoints.get(App.app, PaymentComponent.class)
                .purchaseSettler();
    }
}
