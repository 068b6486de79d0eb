/*
 * Writes the given AuthAwareContentFetcher into MarkdownPreviewFragment's public fetcher field,
 * replacing any earlier value.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.MarkdownPreviewFragment;

import app.fetch.AuthAwareContentFetcher;

public abstract class MarkdownPreviewInjector {
  public static void injectLoader(MarkdownPreviewFragment target, AuthAwareContentFetcher loader) {
    target.fetcher = loader;
  }
}
