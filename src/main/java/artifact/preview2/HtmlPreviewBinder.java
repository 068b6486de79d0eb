/*
 * Injection step that stores the given EnvironmentResolver in the preview fragment's
 * environmentResolver field.
 */
package artifact.preview2;

import com.altavik.shared.artifact.family.document.ArtifactDocumentHtmlPreviewFragment;

import app.env.EnvironmentResolver;

public abstract class HtmlPreviewBinder {
    public static void bindState(ArtifactDocumentHtmlPreviewFragment fragment, EnvironmentResolver resolver) {
        fragment.environmentResolver = resolver;
    }
}
