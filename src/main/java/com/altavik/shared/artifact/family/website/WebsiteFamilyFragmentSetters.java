package com.altavik.shared.artifact.family.website;

import app.env.EnvironmentResolver;

/**
 * Assigns the website family fragment's injected field; the value is stored as given.
 */
public abstract class WebsiteFamilyFragmentSetters {
    public static void setEnvironmentResolver(ArtifactWebsiteFamilyFragment fragment, EnvironmentResolver resolver) {
        fragment.environmentResolver = resolver;
    }
}
