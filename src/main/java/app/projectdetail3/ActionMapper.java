/*
 * Maps each MenuIcon onto the MenuIconType of the same name, and hands out a new
 * MyWorksSkillOpener as the ProjectMyWorksLauncher; map only delegates to mapMenuIcon.
 */
package app.projectdetail3;

import app.navigation.MenuIcon;
import app.navigation.ProjectMyWorksLauncher;
import app.project.list.MenuIconType;

import kotlin.NoWhenBranchMatchedException;

public abstract class ActionMapper {
    public static final MenuIconType map(MenuIcon menuIcon) {
        return mapMenuIcon(menuIcon);
    }

    public static final ProjectMyWorksLauncher createLauncher() {
        return new MyWorksSkillOpener();
    }

    public static final MenuIconType mapMenuIcon(MenuIcon menuIcon) {
        switch (menuIcon) {
            case Icon: return MenuIconType.Icon;
            case More: return MenuIconType.More;
            // A null argument already fails at the switch with a NullPointerException.
            default: throw new NoWhenBranchMatchedException();
        }
    }
}
