package app.config3;

import app.membership.ContentSources;

/**
 * Entry point for the membership content states (ConfigProvider reads it from the app component).
 */
public interface TrialViewModelProvider {
    ContentSources getViewModel();
}
