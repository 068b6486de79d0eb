/*
 * Shows a fragment for a ChatCard through the given FragmentManager, returning a boolean.
 */
package app.navigation;

import androidx.fragment.app.FragmentManager;

public interface FragmentLauncher {
    boolean showFragment(FragmentManager fm, ChatCard card);
}
