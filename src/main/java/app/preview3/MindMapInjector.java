/*
 * Writes the given AuthAwareContentFetcher into MindMapFragment's public fetcher field, replacing
 * any earlier value.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.MindMapFragment;

import app.fetch.AuthAwareContentFetcher;

public abstract class MindMapInjector {
  public static void injectPresenter(MindMapFragment target, AuthAwareContentFetcher presenter) {
    target.fetcher = presenter;
  }
}
