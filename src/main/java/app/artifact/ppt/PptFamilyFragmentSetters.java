/*
 * Static setters that store an EnvironmentResolver and a SkeOfficeHtmlFetcher straight into an
 * ArtifactPptFamilyFragment's fields, with no null check on either argument.
 */
package app.artifact.ppt;

import com.altavik.shared.artifact.family.ppt.ArtifactPptFamilyFragment;

import app.env.EnvironmentResolver;
import artifact.preview.SkeOfficeHtmlFetcher;

public abstract class PptFamilyFragmentSetters {

    public static void setFragmentSource(ArtifactPptFamilyFragment fragment, EnvironmentResolver source) {
        fragment.environmentResolver = source;
    }

    public static void setFragmentGroup(ArtifactPptFamilyFragment fragment, SkeOfficeHtmlFetcher group) {
        fragment.skeOfficeHtmlContentLoader = group;
    }
}
