/*
 * Writes the given AuthAwareContentFetcher into SvgPreviewFragment's public fetcher field,
 * replacing any earlier value.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.SvgPreviewFragment;

import app.fetch.AuthAwareContentFetcher;

public abstract class SvgPreviewInjector {
  public static void injectPresenter(SvgPreviewFragment target, AuthAwareContentFetcher presenter) {
    target.fetcher = presenter;
  }
}
