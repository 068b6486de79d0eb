/*
 * Writes the given EnvironmentResolver into WebsitePreviewFragment's public environmentResolver
 * field, overwriting any earlier value.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.WebsitePreviewFragment;

import app.env.EnvironmentResolver;

public abstract class WebsitePreviewInjector {
  public static void injectPresenter(WebsitePreviewFragment target, EnvironmentResolver presenter) {
    target.environmentResolver = presenter;
  }
}
