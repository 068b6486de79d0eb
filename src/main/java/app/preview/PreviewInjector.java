package app.preview;

import com.altavik.shared.preview.PreviewActivity;

/**
 * Contract for injecting dependencies into a PreviewActivity instance.
 */
public interface PreviewInjector {
    void inject(PreviewActivity activity);
}
