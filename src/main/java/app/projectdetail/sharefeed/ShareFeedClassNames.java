/*
 * Holds one fully qualified class name in a non-final static field.
 */
package app.projectdetail.sharefeed;

public abstract class ShareFeedClassNames {
    public static String sharePageClassName = "com.altavik.feature.project_detail.chatv2.shared_debug.c";
}
