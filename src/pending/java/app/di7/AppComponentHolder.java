package app.di7;

import app.membership.MembershipComponent;
import com.zallerio.lib.toolkit.App;
import dagger.hilt.EntryPoints;

public abstract class AppComponentHolder {
    /**
     * Looks up PaymentComponent from App.INSTANCE on every call. Nothing is cached here.
     */
    public static final MembershipComponent getAppComponent() {
        return ((PaymentComponent) EntryPoints.get(App.app, PaymentComponent.class))
                .getMembershipComponent();
    }
}
