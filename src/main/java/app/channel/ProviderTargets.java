package app.channel;

/** @noinspection ALL */
/** Constant string holding a class name. */
public abstract class ProviderTargets {

    /**
     * Shares its value with ReceiverTargets. Changing one leaves the other as is.
     */
    public static String targetClassName = "ao.c0";
}
