/*
 * Binds the agent mode switch sheet: the root LinearLayout plus six required children, among them
 * a model list, an auto container, and a deep research row with its title and SwitchCompat.
 * inflate hands the new root to bind, which resolves the children in a fixed order and throws on
 * the first absent id. The root is exposed twice, through getRoot and through rootScroll, which
 * refer to the same object.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/agent_mode_switch_sheet.xml (AgentModeSwitchBottomSheet)
 */
public final class SheetBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Not looked up separately: the constructor assigns it the root itself, so it is whatever view
     * bind was given.
     */
    public final LinearLayout rootScroll;
    /**
     * Resolved from agent_mode_switch_content and typed as a plain View.
     */
    public final View contentView;
    public final LinearLayout autoContainer;
    public final LinearLayout modelList;
    public final LinearLayout deepResearchRow;
    public final TextView deepResearchTitle;
    public final SwitchCompat deepResearchSwitch;

    private SheetBinding(LinearLayout rootView, View contentView, LinearLayout autoContainer, LinearLayout modelList,
            LinearLayout deepResearchRow, TextView deepResearchTitle, SwitchCompat deepResearchSwitch) {
        this.rootView = rootView;
        this.rootScroll = rootView;
        this.contentView = contentView;
        this.autoContainer = autoContainer;
        this.modelList = modelList;
        this.deepResearchRow = deepResearchRow;
        this.deepResearchTitle = deepResearchTitle;
        this.deepResearchSwitch = deepResearchSwitch;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No overload without a parent exists here, so callers pass a parent argument explicitly.
     * Requesting attachment with a null parent throws at addView.
     */
    public static SheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.agent_mode_switch_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SheetBinding bind(View rootView) {
        // Holds the id of the lookup in progress, so the break can report it.
        int id = 0;
        missingId: {
            id = com.fenvetra.tiangong.R.id.agent_mode_switch_content;
            View contentView = ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.agent_mode_switch_auto_container;
            LinearLayout autoContainer = ViewBindings.findChildViewById(rootView, id);
            if (autoContainer == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.agent_mode_switch_model_list;
            LinearLayout modelList = ViewBindings.findChildViewById(rootView, id);
            if (modelList == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.agent_mode_switch_deep_research_row;
            LinearLayout deepResearchRow = ViewBindings.findChildViewById(rootView, id);
            if (deepResearchRow == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.agent_mode_switch_deep_research_title;
            TextView deepResearchTitle = ViewBindings.findChildViewById(rootView, id);
            if (deepResearchTitle == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.agent_mode_switch_deep_research_switch;
            SwitchCompat deepResearchSwitch = ViewBindings.findChildViewById(rootView, id);
            if (deepResearchSwitch == null) {
                break missingId;
            }
            // Three LinearLayouts sit next to each other in this argument list (autoContainer,
            // modelList, deepResearchRow), so swapping them would still compile. Position is the
            // only thing tying each one to its field.
            return new SheetBinding((LinearLayout) rootView, contentView, autoContainer, modelList, deepResearchRow,
                    deepResearchTitle, deepResearchSwitch);
        }
        // The local shares the block label's name, which Java allows because labels and variables
        // use separate namespaces. The message carries the full package:id/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
