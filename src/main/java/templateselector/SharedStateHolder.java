/*
 * Process-wide holder that keeps one template-selector result callback in a static field, so every
 * caller sees the same value.
 */
package templateselector;

import com.cybetor.core.models.template_selector.TemplateSelectorResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SharedStateHolder {
    public static final SharedStateHolder INSTANCE = new SharedStateHolder();
    public static Function1<? super TemplateSelectorResult, Unit> sharedState;

    public final void clearState() {
        // After clearing, getState returns null until setState is called again.
        sharedState = null;
    }

    public final Function1<? super TemplateSelectorResult, Unit> getState() {
        return sharedState;
    }

    public final void setState(Function1<? super TemplateSelectorResult, Unit> callback) {
        sharedState = callback;
    }
}
