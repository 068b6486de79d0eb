/*
 * Returns a new SkillNavigatorService as the SkillNavigator on every call.
 */
package app.holder;

import app.skill2.SkillNavigator;

public abstract class DefaultProviderFactory {
    public static final SkillNavigator create() {
        return new SkillNavigatorService();
    }
}
