/*
 * Declares the single inject call for a MarkdownPreviewFragment target.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.MarkdownPreviewFragment;

public interface MarkdownPreviewComponent {
  void inject(MarkdownPreviewFragment target);
}
