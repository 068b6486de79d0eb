package app.channel;

/** @noinspection ALL */
/** Constant string holding a class name. */
public abstract class ViewTargets {

    /**
     * Non-final, so it is read at runtime. Same string as FragmentTargets.
     */
    public static String targetClassName = "ao.n0";
}
