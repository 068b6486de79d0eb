/*
 * Declares the single inject call for a PlainTextFragment target.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.PlainTextFragment;

public interface PlainTextComponent {
  void inject(PlainTextFragment target);
}
