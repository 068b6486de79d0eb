package app.subscription;

import com.altavik.feature.payment.subscription.SubscriptionActivity;

/**
 * Hilt injector for {@link SubscriptionActivity}.
 */
public interface SubscriptionActivityInjector {
    /**
     * The generated component is cast to this type in SubscriptionBaseActivity.inject().
     */
    void injectSubscriptionActivity(SubscriptionActivity activity);
}
