/*
 * Declares the single inject call for a CsvPreviewFragment target.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.CsvPreviewFragment;

public interface CsvPreviewComponent {
  void inject(CsvPreviewFragment target);
}
