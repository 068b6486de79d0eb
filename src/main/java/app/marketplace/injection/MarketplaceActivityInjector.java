/*
 * The component contract that MarketplaceActivityBase.inject casts to before injecting a
 * SkillMarketplaceActivity.
 */
package app.marketplace.injection;

import com.altavik.feature.skill.ui.marketplace.SkillMarketplaceActivity;

public interface MarketplaceActivityInjector {
    void injectMarketplaceActivity(SkillMarketplaceActivity skillMarketplaceActivity);
}
