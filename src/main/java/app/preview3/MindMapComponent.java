/*
 * Declares the single inject call for a MindMapFragment target.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.MindMapFragment;

public interface MindMapComponent {
  void inject(MindMapFragment target);
}
