/*
 * Contract for any object that supplies a non-null label string.
 */
package app.projectdetail2;

import androidx.annotation.NonNull;

public interface LabelProvider {
    /**
     * 获取标签.
     */
    @NonNull
    String getLabel();

}
