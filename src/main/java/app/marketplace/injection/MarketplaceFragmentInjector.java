/*
 * The component contract that MarketplaceFragmentBase.inject casts to before injecting a
 * SkillMarketplaceListFragment.
 */
package app.marketplace.injection;

import com.altavik.feature.skill.ui.marketplace.SkillMarketplaceListFragment;

public interface MarketplaceFragmentInjector {
    void injectMarketplaceFragment(SkillMarketplaceListFragment skillMarketplaceListFragment);
}
