package app.preview3;

import com.altavik.shared.preview.fragment.PlainTextFragment;

import app.fetch.AuthAwareContentFetcher;
import ry.z_2;

public abstract class PlainTextInjector {
  /**
   * Direct field assignment; each setter overwrites its own field only.
   */
  public static void injectPresenter(PlainTextFragment target, AuthAwareContentFetcher presenter) {
    target.presenter = presenter;
  }

  public static void injectLoader(PlainTextFragment target, z_2 loader) {
    target.loader = loader;
  }
}
