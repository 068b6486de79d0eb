/*
 * Two static setters writing an AuthAwareContentFetcher into PlainTextFragment's fetcher field and
 * an OkHttpClient into its okHttpClient field; neither checks null.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.PlainTextFragment;

import app.fetch.AuthAwareContentFetcher;
import okhttp3.OkHttpClient;

public abstract class PlainTextInjector {
  public static void injectPresenter(PlainTextFragment target, AuthAwareContentFetcher presenter) {
    target.fetcher = presenter;
  }

  public static void injectLoader(PlainTextFragment target, OkHttpClient loader) {
    target.okHttpClient = loader;
  }
}
