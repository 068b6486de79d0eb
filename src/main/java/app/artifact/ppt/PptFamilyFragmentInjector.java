package app.artifact.ppt;

import com.altavik.shared.artifact.family.ppt.ArtifactPptFamilyFragment;

/**
 * Interface for fragments that can be injected.
 */
public interface PptFamilyFragmentInjector {
    /**
     * PptFamilyFragmentBase calls this at most once per fragment instance.
     */
    void injectPptFamilyFragment(ArtifactPptFamilyFragment fragment);
}
