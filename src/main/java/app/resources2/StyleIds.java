/*
 * Holds a single style resource id in a public, non-final static int field.
 */
package app.resources2;

public abstract class StyleIds {
    public static int styleId = 2132017992;
}
