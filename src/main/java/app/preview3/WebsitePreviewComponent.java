/*
 * Declares the single inject call for a WebsitePreviewFragment target.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.WebsitePreviewFragment;

public interface WebsitePreviewComponent {
  void inject(WebsitePreviewFragment target);
}
