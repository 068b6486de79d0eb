/*
 * Binds a panel layout whose root is a FrameLayout, holding its title, close button, two
 * LinearLayout containers and three more TextViews. bind resolves seven ViewIds constants prefixed
 * panel in a fixed order. It calls the constructor only when each of them is found. inflate
 * inflates LayoutIds.panel, adds it to parent when asked, then binds. Fields are final and set
 * once.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.artifact.LayoutIds;
import app.artifact.ViewIds;

public final class PanelBinding implements ViewBinding {
    public final FrameLayout root;
    public final TextView title;
    public final AppCompatImageButton closeButton;
    public final LinearLayout leftContainer;
    public final LinearLayout rightContainer;
    public final TextView subtitle;
    public final TextView label;
    public final TextView hint;

    /**
     * Stores arguments without null checks. Only instances from bind are guaranteed complete, and
     * the four TextView parameters must stay in order.
     */
    public PanelBinding(
            FrameLayout root,
            TextView title,
            AppCompatImageButton closeButton,
            LinearLayout leftContainer,
            LinearLayout rightContainer,
            TextView subtitle,
            TextView label,
            TextView hint) {
        this.root = root;
        this.title = title;
        this.closeButton = closeButton;
        this.leftContainer = leftContainer;
        this.rightContainer = rightContainer;
        this.subtitle = subtitle;
        this.label = label;
        this.hint = hint;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Each lookup runs only if the previous one returned non-null, and id is reassigned before
     * each. Example: if panelLeftContainer is missing, panelRightContainer and later ids are never
     * tried, and the message names panelLeftContainer.
     */
    public static PanelBinding bind(View view) {
        int id = ViewIds.panelTitle;
        TextView title = ViewBindings.findChildViewById(view, id);
        if (title != null) {
            id = ViewIds.panelCloseButton;
            AppCompatImageButton closeButton = ViewBindings.findChildViewById(view, id);
            if (closeButton != null) {
                id = ViewIds.panelLeftContainer;
                LinearLayout leftContainer = ViewBindings.findChildViewById(view, id);
                if (leftContainer != null) {
                    id = ViewIds.panelRightContainer;
                    LinearLayout rightContainer = ViewBindings.findChildViewById(view, id);
                    if (rightContainer != null) {
                        id = ViewIds.panelSubtitle;
                        TextView subtitle = ViewBindings.findChildViewById(view, id);
                        if (subtitle != null) {
                            id = ViewIds.panelLabel;
                            TextView label = ViewBindings.findChildViewById(view, id);
                            if (label != null) {
                                id = ViewIds.panelHint;
                                TextView hint = ViewBindings.findChildViewById(view, id);
                                if (hint != null) {
                                    // Reached only when all seven lookups succeeded. A root that
                                    // is not a FrameLayout throws ClassCastException at this cast.
                                    return new PanelBinding(
                                            (FrameLayout) view,
                                            title,
                                            closeButton,
                                            leftContainer,
                                            rightContainer,
                                            subtitle,
                                            label,
                                            hint);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the id left in id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
    }

    /**
     * Inflates without attaching, so root stays the panel view. It is added to parent only when
     * attach is true, which requires a non-null parent.
     */
    public static PanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        final View root = inflater.inflate(LayoutIds.panel, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }
}
