/*
 * Two static setters: one writes an ArtifactDetector into MermaidFragment's detector field, the
 * other an AuthAwareContentFetcher into its fetcher field.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.MermaidFragment;

import app.fetch.AuthAwareContentFetcher;
import artifact.ArtifactDetector;

public abstract class MermaidInjector {
  public static void injectLoader(MermaidFragment target, ArtifactDetector loader) {
    target.detector = loader;
  }

  public static void injectPresenter(MermaidFragment target, AuthAwareContentFetcher presenter) {
    target.fetcher = presenter;
  }
}
