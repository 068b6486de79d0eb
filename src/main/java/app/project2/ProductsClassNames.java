/*
 * Holds one class-name string; ProductsRouteNames holds the same text.
 */
package app.project2;

public abstract class ProductsClassNames {
    public static String PRODUCTS_ACTIVITY_CLASS = "com.altavik.feature.project.products.i";
}
