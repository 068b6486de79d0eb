package com.altavik.shared.artifact.family.website;

/**
 * The fragment component casts to this type to inject the website family fragment.
 */
public interface ArtifactWebsiteFamilyInjector {
    void injectWebsiteFamily(ArtifactWebsiteFamilyFragment fragment);
}
