/*
 * Declares the single inject call for an IpynbFragment target.
 */
package app.preview3;

import com.altavik.shared.preview.fragment.IpynbFragment;

public interface IpynbComponent {
  void inject(IpynbFragment target);
}
