/*
 * Binds the standalone knowledge screen layout, a FrameLayout root holding a fragment container, a
 * cloud-space bar, a dismissible warning row, a search entry and a guide overlay with its own chip
 * and dismiss control. inflate builds the tree and hands its root to bind. bind resolves all
 * fourteen children one by one in declaration order. It returns a binding only if every lookup
 * succeeds; otherwise it throws with the resource name of the first view not found. Every public
 * field is final and non-null once constructed, and all of them point into the one tree returned
 * by getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/knowledge_standalone.xml
 */
public final class KnowledgeStandaloneBinding implements ViewBinding {
    /**
     * bind casts the root to FrameLayout, so the layout's top element must be a FrameLayout or
     * binding fails with ClassCastException.
     */
    private final FrameLayout rootView;

    /**
     * A separate FrameLayout found below the root, not the root itself, since lookups search only
     * the root's descendants.
     */
    public final FrameLayout fragmentContainer;
    /**
     * The fields are grouped by name, but the binding does not check nesting. Each view is found
     * by id from the root, so cloudSpaceIcon need not lie inside this container.
     */
    public final LinearLayout knowledgeCloudSpaceContainer;
    public final ImageView cloudSpaceIcon;
    public final TextView cloudSpaceText;
    /**
     * Like the container above, found independently. warningIcon, warningText, driveNotice and
     * warningDismiss are not required to sit inside it.
     */
    public final LinearLayout knowledgeCloudSpaceWarning;
    public final ImageView warningIcon;
    public final TextView warningText;
    public final TextView driveNotice;
    public final ImageView warningDismiss;
    public final TextView knowledgeSearchEntry;
    /**
     * A FrameLayout distinct from both rootView and fragmentContainer. The three FrameLayout
     * fields are told apart only by their ids.
     */
    public final FrameLayout knowledgeCloudSpaceGuideOverlay;
    public final TextView guideChip;
    public final LinearLayout cloudSpaceChip;
    public final TextView guideDismiss;

    /**
     * The constructor is private; instances come only from bind, which passes every argument
     * already checked as non-null.
     */
    private KnowledgeStandaloneBinding(FrameLayout rootView, FrameLayout fragmentContainer, LinearLayout knowledgeCloudSpaceContainer, ImageView cloudSpaceIcon, TextView cloudSpaceText, LinearLayout knowledgeCloudSpaceWarning, ImageView warningIcon, TextView warningText, TextView driveNotice, ImageView warningDismiss, TextView knowledgeSearchEntry, FrameLayout knowledgeCloudSpaceGuideOverlay, TextView guideChip, LinearLayout cloudSpaceChip, TextView guideDismiss) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.knowledgeCloudSpaceContainer = knowledgeCloudSpaceContainer;
        this.cloudSpaceIcon = cloudSpaceIcon;
        this.cloudSpaceText = cloudSpaceText;
        this.knowledgeCloudSpaceWarning = knowledgeCloudSpaceWarning;
        this.warningIcon = warningIcon;
        this.warningText = warningText;
        this.driveNotice = driveNotice;
        this.warningDismiss = warningDismiss;
        this.knowledgeSearchEntry = knowledgeSearchEntry;
        this.knowledgeCloudSpaceGuideOverlay = knowledgeCloudSpaceGuideOverlay;
        this.guideChip = guideChip;
        this.cloudSpaceChip = cloudSpaceChip;
        this.guideDismiss = guideDismiss;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attachment, so layout params declared on the root
     * element are not resolved against any parent.
     */
    public static KnowledgeStandaloneBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KnowledgeStandaloneBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated detached, so root is the layout's own FrameLayout whether or not the
        // caller asked to attach.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.knowledge_standalone, parent, false);
        // With attachToParent true the root is appended to parent. A null parent in that case
        // makes addView throw.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KnowledgeStandaloneBinding bind(View rootView) {
        int id = 0;
        // Fourteen lookups run in the order the fields are declared, all sharing one exit. For
        // example, if the guide dismiss view is missing, the thirteen views before it are found,
        // the fourteenth fails, and the exception names that last id.
        missingId: {
            id = com.fenvetra.tiangong.R.id.knowledge_fragment_container;
            // The result is cast to the local's declared type. A view with this id but a different
            // class throws ClassCastException here instead of taking the missing-view path.
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_cloud_space_container;
            LinearLayout knowledgeCloudSpaceContainer = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeCloudSpaceContainer == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_cloud_space_icon;
            ImageView cloudSpaceIcon = ViewBindings.findChildViewById(rootView, id);
            if (cloudSpaceIcon == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_cloud_space_text;
            TextView cloudSpaceText = ViewBindings.findChildViewById(rootView, id);
            if (cloudSpaceText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_cloud_space_warning;
            // Two LinearLayout fields with a similar role, this one and the container above, are
            // told apart only by their ids. Swapping the ids in the layout would not be caught.
            LinearLayout knowledgeCloudSpaceWarning = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeCloudSpaceWarning == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_warning_icon;
            ImageView warningIcon = ViewBindings.findChildViewById(rootView, id);
            if (warningIcon == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_warning_text;
            TextView warningText = ViewBindings.findChildViewById(rootView, id);
            if (warningText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_drive_notice;
            // Grouped with the warning views by lookup order only. Its position in the tree is not
            // checked.
            TextView driveNotice = ViewBindings.findChildViewById(rootView, id);
            if (driveNotice == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_warning_dismiss;
            ImageView warningDismiss = ViewBindings.findChildViewById(rootView, id);
            if (warningDismiss == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_search_entry;
            TextView knowledgeSearchEntry = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeSearchEntry == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_cloud_space_guide_overlay;
            // The overlay is required even though it may be hidden at runtime; a layout that omits
            // it cannot be bound at all.
            FrameLayout knowledgeCloudSpaceGuideOverlay = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeCloudSpaceGuideOverlay == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_guide_chip;
            TextView guideChip = ViewBindings.findChildViewById(rootView, id);
            if (guideChip == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_cloud_space_chip;
            // Declared as LinearLayout while the guide chip just before it is a TextView. Each id
            // must match its declared type, or the assignment throws.
            LinearLayout cloudSpaceChip = ViewBindings.findChildViewById(rootView, id);
            if (cloudSpaceChip == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_guide_dismiss;
            TextView guideDismiss = ViewBindings.findChildViewById(rootView, id);
            if (guideDismiss == null) {
                break missingId;
            }
            // Reached only after every lookup returned a view. The root cast to FrameLayout
            // happens here, after the children are found.
            return new KnowledgeStandaloneBinding((FrameLayout) rootView, fragmentContainer, knowledgeCloudSpaceContainer, cloudSpaceIcon, cloudSpaceText, knowledgeCloudSpaceWarning, warningIcon, warningText, driveNotice, warningDismiss, knowledgeSearchEntry, knowledgeCloudSpaceGuideOverlay, guideChip, cloudSpaceChip, guideDismiss);
        }
        // id still holds whichever lookup broke out. For example, a layout without the search
        // entry fails the tenth check, and the message names that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
