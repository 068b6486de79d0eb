package app.channel;

/** @noinspection ALL */
/** Constant string holding a class name. */
public abstract class ReceiverTargets {

    /**
     * Non-final, so it is read at runtime. Same string as ProviderTargets.
     */
    public static String targetClassName = "ao.c0";
}
