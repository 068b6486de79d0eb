package app.channel;

/** @noinspection ALL */
/** Constant string holding a class name. */
public abstract class ActivityTargets {

    /**
     * Non-final, so it is read at runtime. Same string as DialogTargets.
     */
    public static String targetClassName = "ao.f";
}
