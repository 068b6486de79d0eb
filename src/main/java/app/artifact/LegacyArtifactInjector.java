/*
 * Declares how the generated component injects dependencies into a LegacyArtifactActivity.
 */
package app.artifact;

import com.altavik.shared.artifact.LegacyArtifactActivity;

/** @noinspection ALL */
public interface LegacyArtifactInjector {
    void inject(LegacyArtifactActivity activity);
}
