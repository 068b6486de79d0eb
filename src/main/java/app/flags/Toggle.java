package app.flags;

/**
 * A flag registered through TheRouter; EnabledFlag is the one that is always on.
 */
public interface Toggle {
    boolean isEnabled();
}
