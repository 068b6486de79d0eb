/*
 * Declares the single inject call for a VideoPreviewFragment target.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.VideoPreviewFragment;

public interface VideoPreviewComponent {
  void inject(VideoPreviewFragment target);
}
