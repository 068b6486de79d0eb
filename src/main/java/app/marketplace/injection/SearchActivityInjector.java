/*
 * The component contract that SearchActivityBase.inject casts to when injecting a
 * SkillMarketplaceSearchActivity.
 */
package app.marketplace.injection;

import com.altavik.feature.skill.ui.marketplace.SkillMarketplaceSearchActivity;

public interface SearchActivityInjector {
    void inject(SkillMarketplaceSearchActivity skillMarketplaceSearchActivity);
}
