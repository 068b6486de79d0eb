package app.project2;

/**
 * Always returns true; nothing is read or stored.
 */
public abstract class ProductsFeatureFlags {
    public static boolean isProductsEnabled() {
        return true;
    }
}
