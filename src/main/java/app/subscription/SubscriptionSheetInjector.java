package app.subscription;

import com.altavik.feature.payment.subscription.SubscriptionSheetFragment;

/**
 * Hilt injector for {@link SubscriptionSheetFragment}.
 */
public interface SubscriptionSheetInjector {
    /**
     * Receives the fragment whose dependencies the generated component fills in.
     */
    void injectSubscriptionSheet(SubscriptionSheetFragment fragment);
}
