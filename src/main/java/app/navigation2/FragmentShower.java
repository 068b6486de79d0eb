/*
 * Contract for showing a fragment through a FragmentManager for a ProjectDetailFeedItem, with
 * SkillPickerCallbacks.
 */
package app.navigation2;

import androidx.fragment.app.FragmentManager;

public interface FragmentShower {
    void showFragment(FragmentManager fragmentManager, ProjectDetailFeedItem projectDetailFeedItem, SkillPickerCallbacks skillPickerCallbacks);
}
