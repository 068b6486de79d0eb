package app.project2;

/**
 * Same string as PRODUCTS_ACTIVITY_CLASS; the field is public and not final.
 */
public abstract class ProductsRouteNames {
    public static String PRODUCTS_ROUTE_NAME = "com.altavik.feature.project.products.i";
}
