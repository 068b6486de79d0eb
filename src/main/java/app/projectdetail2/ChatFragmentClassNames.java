/*
 * Holds a fully qualified class name string in a mutable public static field.
 */
package app.projectdetail2;

public abstract class ChatFragmentClassNames {
    public static String chatFragmentClassName = "com.altavik.feature.project_detail.chatv2.q";
}
