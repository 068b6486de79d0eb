/*
 * Declares one method that injects the dependencies of an ArtifactFragment.
 */
package app.artifact;

import com.altavik.shared.artifact.ArtifactFragment;

/** @noinspection ALL */
public interface ArtifactFragmentInjector {
    void inject(ArtifactFragment fragment);
}
