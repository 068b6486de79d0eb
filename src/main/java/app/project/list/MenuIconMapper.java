/*
 * Translates the list's MenuIconType into the navigation MenuIcon with one constant per case, and
 * toIconType only delegates to mapToIconType.
 */
package app.project.list;

import app.navigation.MenuIcon;

import kotlin.NoWhenBranchMatchedException;

public abstract class MenuIconMapper {

    public static final MenuIcon toIconType(MenuIconType menuIconType) {
        return mapToIconType(menuIconType);
    }

    public static final MenuIcon mapToIconType(MenuIconType menuIconType) {
        switch (menuIconType) {
            case Icon:
                return MenuIcon.Icon;
            case More:
                return MenuIcon.More;
            // Reached only by a MenuIconType constant that has no case here; a null argument
            // throws NullPointerException from the switch itself instead.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
