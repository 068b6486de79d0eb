/*
 * Declares the inject call that InjectableArtifactFragment makes on its generated component.
 */
package app.artifact3;

import com.altavik.shared.artifact.family.generic.ArtifactGenericFamilyFragment;

public interface ArtifactFamilyInjector {
  void inject(ArtifactGenericFamilyFragment fragment);
}
