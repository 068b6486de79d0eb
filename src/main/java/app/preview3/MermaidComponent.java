/*
 * Declares the single inject call for a MermaidFragment target.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.MermaidFragment;

public interface MermaidComponent {
  void inject(MermaidFragment target);
}
