/*
 * Contract that supplies dependencies to a template selector bottom sheet.
 */
package templateselector;

import com.altavik.shared.template_selector.internal.TemplateSelectorBottomSheet;

public interface TemplateSelectorInjector {
    void injectTemplateSelector(TemplateSelectorBottomSheet fragment);
}
