/*
 * Holds the same class name string in a mutable static field marked @NonNull.
 */
package app.projectdetail2;

import androidx.annotation.NonNull;

public abstract class ChatFragmentNames {
    public static @NonNull String chatFragmentClassName = "com.altavik.feature.project_detail.chatv2.q";
}
