/*
 * Contract for opening template selection screens on a FragmentManager and reporting each outcome
 * to a callback as a TemplateSelectorResult. Alongside the three show methods, it streams preview
 * states for a config as a Flow, capped by maxPreviews. It also turns a single preview into a
 * result synchronously. DefaultImpls holds the Kotlin default-argument bridge, which fills in
 * maxPreviews for observeTemplatePreviews.
 */
package app.template4;

import androidx.fragment.app.FragmentManager;

import com.cybetor.core.models.template_selector.TemplateSelectorConfig;
import com.cybetor.core.models.template_selector.TemplateSelectorItem;
import com.cybetor.core.models.template_selector.TemplateSelectorPreview;
import com.cybetor.core.models.template_selector.TemplateSelectorResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;

public interface TemplateSelectorLauncher {
    void showSelector(FragmentManager fragmentManager, TemplateSelectorConfig config, Function1<? super TemplateSelectorResult, Unit> callback);

    void showPreviews(FragmentManager fragmentManager, TemplateSelectorConfig config, TemplateSelectorPreview template, Function1<? super TemplateSelectorResult, Unit> callback);

    void showPicker(FragmentManager fragmentManager, TemplateSelectorConfig config, TemplateSelectorItem initialSelection, Function1<? super TemplateSelectorResult, Unit> callback);

    Flow<PreviewState> observeTemplatePreviews(TemplateSelectorConfig config, int maxPreviews);

    TemplateSelectorResult resolveResult(TemplateSelectorConfig config, TemplateSelectorPreview preview);

    abstract class DefaultImpls {
        // Uses 20 previews when bit 2 of the mask marks the count as defaulted.
        public static Flow<PreviewState> observeTemplatePreviews$default(TemplateSelectorLauncher templateSelectorLauncher, TemplateSelectorConfig templateSelectorConfig, int maxPreviews, int mask, Object obj) {
            // A non-null trailing argument marks a super call with defaults, and this bridge
            // rejects it by throwing.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: observeTemplatePreviews");
            }
            if ((mask & 2) != 0) {
                maxPreviews = 20;
            }
            // For example, mask 0 with maxPreviews 5 forwards 5, while mask 2 forwards 20 whatever
            // value was passed.
            return templateSelectorLauncher.observeTemplatePreviews(templateSelectorConfig, maxPreviews);
        }
    }
}
