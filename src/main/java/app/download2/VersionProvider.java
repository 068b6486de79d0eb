/*
 * Reports a fixed version number: getVersion always returns 1.
 */
package app.download2;

public final class VersionProvider {
    public static final VersionProvider INSTANCE = new VersionProvider();

    public final int getVersion() {
        return 1;
    }
}
