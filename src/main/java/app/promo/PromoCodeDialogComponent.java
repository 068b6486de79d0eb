/*
 * Declares the one injection entry point for PromoCodeDialogFragment instances.
 */
package app.promo;

import com.altavik.feature.payment.coupon.PromoCodeDialogFragment;

/**
 * Injects a {@link PromoCodeDialogFragment}.
 */
public interface PromoCodeDialogComponent {
    void inject(PromoCodeDialogFragment fragment);
}
