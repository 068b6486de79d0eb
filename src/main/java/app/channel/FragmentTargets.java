package app.channel;

/** @noinspection ALL */
/** Constant string holding a class name. */
public abstract class FragmentTargets {

    /**
     * Shares its value with ViewTargets. Changing one leaves the other as is.
     */
    public static String targetClassName = "ao.n0";
}
