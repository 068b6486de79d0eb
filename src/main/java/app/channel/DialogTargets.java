package app.channel;

/** @noinspection ALL */
/** Constant string holding a class name. */
public abstract class DialogTargets {

    /**
     * Shares its value with ActivityTargets. Changing one leaves the other as is.
     */
    public static String targetClassName = "ao.f";
}
