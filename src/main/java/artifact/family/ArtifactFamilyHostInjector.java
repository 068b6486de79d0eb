/*
 * The generated component must implement this interface, because ArtifactFamilyBaseFragment casts
 * to it in order to inject the host fragment.
 */
package artifact.family;

import com.altavik.shared.artifact.family.ArtifactFamilyHostFragment;

public interface ArtifactFamilyHostInjector {
    void inject(ArtifactFamilyHostFragment artifactFamilyHostFragment);
}
