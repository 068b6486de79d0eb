package app.channel;

/** @noinspection ALL */
/** Constant string holding a class name. */
public abstract class BroadcastTargets {

    /**
     * Non-final, so it is read at runtime. Same string as ServiceTargets.
     */
    public static String targetClassName = "ao.b";
}
