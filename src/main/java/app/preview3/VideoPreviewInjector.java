/*
 * Writes the given AuthAwareContentFetcher into VideoPreviewFragment's public fetcher field,
 * replacing any earlier value.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.VideoPreviewFragment;

import app.fetch.AuthAwareContentFetcher;

public abstract class VideoPreviewInjector {
  public static void injectPresenter(VideoPreviewFragment target, AuthAwareContentFetcher presenter) {
    target.fetcher = presenter;
  }
}
