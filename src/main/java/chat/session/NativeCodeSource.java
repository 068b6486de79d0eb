/*
 * Singleton whose only method returns a fixed code source label.
 */
package chat.session;

public final class NativeCodeSource {
    public static final NativeCodeSource instance = new NativeCodeSource();

    public final String getCodeSource() {
        return "code-native";
    }
}
