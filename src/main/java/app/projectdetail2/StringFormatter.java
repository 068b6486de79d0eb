/*
 * Contract that formats a string resource with the given arguments into a non-null string.
 */
package app.projectdetail2;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public interface StringFormatter {
    @NonNull
    String getFormattedString(@StringRes int name, @NonNull Object... args);
}
