package app.marketplace.injection;

/**
 * Field is public and not final, so code can reassign it at runtime.
 */
public abstract class ClassKeyHolder {

    // Binary name of the class this key refers to.
    public static String targetClassName = "fp.d0";
}
