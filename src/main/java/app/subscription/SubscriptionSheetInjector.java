package app.subscription;

import com.altavik.feature.payment.subscription.SubscriptionSheetFragment;

/**
 * Injector that the fragment component implements for Hilt_SubscriptionSheetFragment.
 */
public interface SubscriptionSheetInjector {
    void injectSubscriptionSheet(SubscriptionSheetFragment fragment);
}
