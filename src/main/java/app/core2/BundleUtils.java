/*
 * Returns a copy of a saved-state bundle with the fragments entry stripped from its nested
 * saved-state registry bundle, and passes null through unchanged.
 */
package app.core2;

import android.os.Bundle;

import androidx.annotation.Nullable;

public abstract class BundleUtils {

    @Nullable
    public static final Bundle sanitizeSavedState(@Nullable Bundle savedState) {
        // Drop saved fragment state from the registry bundle; drop the registry bundle too if that leaves it empty
        if (savedState == null) {
            return null;
        }

        Bundle cleaned = new Bundle(savedState);
        Bundle savedStateContainer = cleaned.getBundle(
                "androidx.lifecycle.BundlableSavedStateRegistry.key");
        if (savedStateContainer == null) {
            return cleaned;
        }

        savedStateContainer.remove("android:support:fragments");
        // If fragments was the only entry, the key is removed so it does not map to an empty
        // bundle.
        if (savedStateContainer.isEmpty()) {
            cleaned.remove("androidx.lifecycle.BundlableSavedStateRegistry.key");
        } else {
            cleaned.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key",
                    savedStateContainer);
        }
        return cleaned;
    }
}
