package app.projectdetail3;

import app.navigation.FragmentLauncher;
import app.navigation.MenuIcon;

import kotlin.NoWhenBranchMatchedException;

public abstract class ActionMapper {
    public static final ActionType map(MenuIcon menuIcon) {
        return mapMenuIcon(menuIcon);
    }

    /**
     * Each call builds a new MyWorksSkillOpener.
     */
    public static final FragmentLauncher createLauncher() {
        return new MyWorksSkillOpener();
    }

    /**
     * Only Icon and More are mapped. Any other MenuIcon constant throws
     * NoWhenBranchMatchedException, and a null argument fails at the switch.
     */
    public static final ActionType mapMenuIcon(MenuIcon menuIcon) {
        switch (menuIcon) {
            case Icon: return ActionType.Icon;
            case More: return ActionType.More;
            default: throw new NoWhenBranchMatchedException();
        }
    }
}
