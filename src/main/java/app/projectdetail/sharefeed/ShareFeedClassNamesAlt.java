/*
 * Holds the same class name string, also in a mutable static field.
 */
package app.projectdetail.sharefeed;

public abstract class ShareFeedClassNamesAlt {
    public static String feedClassName = "com.altavik.feature.project_detail.chatv2.shared_debug.c";
}
