package app.artifact4;

import com.altavik.shared.artifact.family.generic.ArtifactGenericFamilyFragment;

/**
 * Contract for injecting dependencies into an ArtifactGenericFamilyFragment instance.
 */
public interface ArtifactGenericInjector {
    void inject(ArtifactGenericFamilyFragment fragment);
}
