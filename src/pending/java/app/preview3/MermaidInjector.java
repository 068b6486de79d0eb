package app.preview3;

import com.altavik.shared.preview.fragment.MermaidFragment;

import app.fetch.AuthAwareContentFetcher;
import lu.a_2;

public abstract class MermaidInjector {
  /**
   * Direct field assignment; each setter overwrites its own field only.
   */
  public static void injectLoader(MermaidFragment target, a_2 loader) {
    target.loader = loader;
  }

  public static void injectPresenter(MermaidFragment target, AuthAwareContentFetcher presenter) {
    target.presenter = presenter;
  }
}
