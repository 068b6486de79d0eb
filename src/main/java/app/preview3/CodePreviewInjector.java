/*
 * Writes the given AuthAwareContentFetcher into CodePreviewFragment's public fetcher field,
 * replacing any earlier value.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.CodePreviewFragment;

import app.fetch.AuthAwareContentFetcher;

public abstract class CodePreviewInjector {
  public static void injectPresenter(CodePreviewFragment target, AuthAwareContentFetcher presenter) {
    target.fetcher = presenter;
  }
}
