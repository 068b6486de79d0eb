/*
 * Declares one operation that shows an agent mode switch sheet and hands the selected result to a
 * callback. A static helper in Defaults fills in an omitted style, then calls that operation on
 * the given instance.
 */
package agentmode.style;

import androidx.fragment.app.FragmentManager;

import com.cybetor.core.models.model_selector.AgentModeSwitchConfig;

import com.cybetor.core.models.model_selector.AgentModeSwitchResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** @noinspection ALL */
public interface AgentModeSheets {

    void showAgentModeSwitch(FragmentManager fm, AgentModeSwitchConfig config, AgentModeSwitchSheetStyle style, Function1<? super AgentModeSwitchResult, Unit> onModelSelected);

    abstract class Defaults {
        public static void showAgentModeSwitch(AgentModeSheets self, FragmentManager fm, AgentModeSwitchConfig config, AgentModeSwitchSheetStyle style, Function1<? super AgentModeSwitchResult, Unit> onModelSelected, int mask, Object marker) {
            // A non-null marker always throws, so this helper only works when null is passed
            // there.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showAgentModeSwitch");
            }
            // Bit 4 stands for style, the third parameter. When it is set, a style built from two
            // nulls replaces the caller's style, so mask 4 ignores the passed style and mask 0
            // keeps it.
            if ((mask & 4) != 0) {
                style = new AgentModeSwitchSheetStyle(null, null);
            }
            self.showAgentModeSwitch(fm, config, style, onModelSelected);
        }
    }
}
