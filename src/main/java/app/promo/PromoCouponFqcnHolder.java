package app.promo;

/**
 * Holds a fully qualified class name from the coupon package.
 */
public abstract class PromoCouponFqcnHolder {
    /**
     * Holds the same name as PromoCodeDialogFqcnHolder. A rename must update both. The field is
     * not final and can be reassigned.
     */
    public static String promoCouponClassName = "com.altavik.feature.payment.coupon.a";
}
