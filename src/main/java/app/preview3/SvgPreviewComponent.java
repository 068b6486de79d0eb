/*
 * Declares the single inject call for an SvgPreviewFragment target.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.SvgPreviewFragment;

public interface SvgPreviewComponent {
  void inject(SvgPreviewFragment target);
}
