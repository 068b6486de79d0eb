/*
 * Static setters that write a resolver or an HTML fetcher straight into public fields of an
 * ArtifactGenericFamilyFragment; each call overwrites the previous value and checks nothing for
 * null.
 */
package app.artifact3;

import com.altavik.shared.artifact.family.generic.ArtifactGenericFamilyFragment;

import artifact.preview.SkeOfficeHtmlFetcher;

import app.env.EnvironmentResolver;

public abstract class ArtifactFragmentBinder {
  public static void injectRenderer(ArtifactGenericFamilyFragment target, EnvironmentResolver renderer) {
    target.environmentResolver = renderer;
  }

  public static void injectLoader(ArtifactGenericFamilyFragment target, SkeOfficeHtmlFetcher loader) {
    target.skeOfficeHtmlContentLoader = loader;
  }
}
