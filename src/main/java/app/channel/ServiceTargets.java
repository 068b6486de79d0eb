package app.channel;

/** @noinspection ALL */
/** Constant string holding a class name. */
public abstract class ServiceTargets {

    /**
     * Shares its value with BroadcastTargets. Changing one leaves the other as is.
     */
    public static String targetClassName = "ao.b";
}
