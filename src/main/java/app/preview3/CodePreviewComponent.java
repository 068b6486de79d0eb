/*
 * Declares the single inject call for a CodePreviewFragment target.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.CodePreviewFragment;

public interface CodePreviewComponent {
  void inject(CodePreviewFragment target);
}
