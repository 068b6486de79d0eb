/*
 * Writes the given PreviewMediaCache into ExcelPreviewFragment's public cache field, replacing any
 * earlier value.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.ExcelPreviewFragment;

import app.media2.PreviewMediaCache;

public abstract class ExcelPreviewInjector {
  public static void injectPresenter(ExcelPreviewFragment target, PreviewMediaCache presenter) {
    target.cache = presenter;
  }
}
