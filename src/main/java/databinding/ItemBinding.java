/*
 * Binds one row of the agent mode switch list: a LinearLayout root holding an icon, title,
 * description, limit-offer text and a selection indicator. The three-argument inflate, typically
 * called with the list's parent, passes the inflated root to bind. bind verifies all five children
 * in order and throws with the first missing view's resource name, so a returned row binding
 * always has every field set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/agent_mode_switch_item.xml (a row of AgentModeSwitchBottomSheet)
 */
public final class ItemBinding implements ViewBinding {
    /**
     * The row's top view. Adapters would hand this to their view holder while keeping the typed
     * fields for updates.
     */
    private final LinearLayout rootView;

    public final ImageView icon;
    public final TextView title;
    public final TextView description;
    public final TextView limitOffer;
    /**
     * Declared as plain View, so any view type with this id is accepted. Only its presence is
     * checked, not its class.
     */
    public final View selectedIndicator;

    private ItemBinding(LinearLayout rootView, ImageView icon, TextView title, TextView description,
            TextView limitOffer, View selectedIndicator) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.limitOffer = limitOffer;
        this.selectedIndicator = selectedIndicator;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * For list rows the parent is usually the list and attachToParent false. Passing true adds the
     * row to parent directly.
     */
    public static ItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent lets the row's layout params fit the list, while false keeps the returned
        // view as the row root that bind casts.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.agent_mode_switch_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemBinding bind(View rootView) {
        int id = 0;
        // A failed lookup breaks out with id naming it. A success falls through to the next
        // lookup, and the last one leads to the return.
        missingId: {
            id = com.fenvetra.tiangong.R.id.agent_mode_switch_item_icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.agent_mode_switch_item_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.agent_mode_switch_item_description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.agent_mode_switch_item_limit_offer;
            TextView limitOffer = ViewBindings.findChildViewById(rootView, id);
            if (limitOffer == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.agent_mode_switch_item_selected;
            // Like every lookup, this searches the whole subtree below the root. The indicator
            // need not be a direct child of the row.
            View selectedIndicator = ViewBindings.findChildViewById(rootView, id);
            if (selectedIndicator == null) {
                break missingId;
            }
            // The root cast to LinearLayout happens only after all five children are found, so a
            // missing child is reported before a wrong root type.
            return new ItemBinding((LinearLayout) rootView, icon, title, description, limitOffer, selectedIndicator);
        }
        // For example, a row layout without the limit-offer text fails the fourth check, and the
        // message names that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
