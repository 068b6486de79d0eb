/*
 * Writes the given AuthAwareContentFetcher into CsvPreviewFragment's public fetcher field,
 * replacing any earlier value.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.CsvPreviewFragment;

import app.fetch.AuthAwareContentFetcher;

public abstract class CsvPreviewInjector {
  public static void injectPresenter(CsvPreviewFragment target, AuthAwareContentFetcher presenter) {
    target.fetcher = presenter;
  }
}
