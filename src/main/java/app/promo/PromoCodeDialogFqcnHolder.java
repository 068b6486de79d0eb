package app.promo;

/**
 * Holds a fully qualified class name from the coupon package.
 */
public abstract class PromoCodeDialogFqcnHolder {
    /**
     * Holds the same name as PromoCouponFqcnHolder. A rename must update both. The field is not
     * final and can be reassigned.
     */
    public static String promoCodeDialogClassName = "com.altavik.feature.payment.coupon.a";
}
