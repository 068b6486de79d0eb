/*
 * Writes the given AuthAwareContentFetcher into IpynbFragment's public fetcher field, replacing
 * earlier values.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.IpynbFragment;

import app.fetch.AuthAwareContentFetcher;

public abstract class IpynbInjector {
  public static void injectPresenter(IpynbFragment target, AuthAwareContentFetcher presenter) {
    target.fetcher = presenter;
  }
}
