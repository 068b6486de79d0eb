/*
 * Declares the single inject call for an ExcelPreviewFragment target.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.ExcelPreviewFragment;

public interface ExcelPreviewComponent {
  void inject(ExcelPreviewFragment target);
}
