package app.marketplace.injection;

/**
 * Holds the same starting value as ClassKeyHolder; change both together.
 */
public abstract class ClassKeyAlias {

    // Binary name of the class this key refers to.
    public static String targetClassName = "fp.d0";
}
