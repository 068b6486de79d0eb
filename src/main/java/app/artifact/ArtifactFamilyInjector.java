/*
 * Declares how the generated component injects dependencies into an ArtifactFamilyActivity.
 */
package app.artifact;

import com.altavik.shared.artifact.ArtifactFamilyActivity;

/** @noinspection ALL */
public interface ArtifactFamilyInjector {
    void inject(ArtifactFamilyActivity activity);
}
