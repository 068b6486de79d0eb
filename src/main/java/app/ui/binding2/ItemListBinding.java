/*
 * Creates or wraps the item list layout and holds a typed field for the header row, the divider,
 * the title and each row and icon lettered A to J. inflate builds the view from
 * ProjectLayoutResources.itemList and passes it to bind, which finds all twenty-two children by ID
 * and only then calls the constructor. A single missing child aborts the whole binding with an
 * exception naming that child. Nothing is shared between instances, and the fields never change
 * after construction.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import artifact.ChatAttachment;
import app.project.artifact.ProjectLayoutResources;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemListBinding implements ViewBinding {

    /**
     * root is the view handed to bind itself, cast to LinearLayout there, and is what getRoot
     * returns.
     */
    public final LinearLayout root;
    public final ImageView iconB;
    public final LinearLayout rowC;
    public final LinearLayout rowB;
    public final LinearLayout rowE;
    public final LinearLayout rowD;
    public final LinearLayout rowG;
    public final LinearLayout rowF;
    public final LinearLayout rowI;
    public final ImageView iconF;
    public final LinearLayout rowH;
    public final TextView titleText;
    public final ImageView iconC;
    public final ImageView iconE;
    public final ImageView iconD;
    public final ImageView iconG;
    public final ImageView iconI;
    public final LinearLayout rowJ;
    public final ImageView iconH;
    public final ImageView iconA;
    public final ImageView iconJ;
    public final LinearLayout headerRow;
    public final View divider;

    /**
     * Parameter order follows the lookup order in bind, not the field order above. Swapping two
     * neighbouring arguments of the same type, such as rowC and rowD, still compiles but binds the
     * wrong views.
     */
    public ItemListBinding(LinearLayout root, LinearLayout headerRow, ImageView iconA, LinearLayout rowB, ImageView iconB,
            TextView titleText, View divider, LinearLayout rowC, ImageView iconC, LinearLayout rowD, ImageView iconD,
            LinearLayout rowE, ImageView iconE, LinearLayout rowF, ImageView iconF, LinearLayout rowG, ImageView iconG,
            LinearLayout rowH, ImageView iconH, LinearLayout rowI, ImageView iconI, LinearLayout rowJ, ImageView iconJ) {
        // The constructor only stores references and performs no null checks, so a direct caller
        // that passes null gets a field that is null.
        this.root = root;
        this.headerRow = headerRow;
        this.iconA = iconA;
        this.rowB = rowB;
        this.iconB = iconB;
        this.titleText = titleText;
        this.divider = divider;
        this.rowC = rowC;
        this.iconC = iconC;
        this.rowD = rowD;
        this.iconD = iconD;
        this.rowE = rowE;
        this.iconE = iconE;
        this.rowF = rowF;
        this.iconF = iconF;
        this.rowG = rowG;
        this.iconG = iconG;
        this.rowH = rowH;
        this.iconH = iconH;
        this.rowI = rowI;
        this.iconI = iconI;
        this.rowJ = rowJ;
        this.iconJ = iconJ;
    }

    /**
     * Looks up each child in a fixed order, nesting one null check per view so that construction
     * happens only when all twenty-two lookups succeed. A present view of the wrong type fails
     * with ClassCastException at its cast rather than with the NullPointerException below. A
     * rootView that is not a LinearLayout fails at the final cast, after every lookup has already
     * run.
     */
    public static ItemListBinding bind(View rootView) {
        // viewId is reassigned before every lookup and never after a success, so at the throw it
        // names the first missing child. Example: if headerRow, iconA and rowB are found but iconB
        // is not, viewId equals ChatAttachment.itemListIconB and the remaining eighteen lookups
        // never run.
        int viewId = ChatAttachment.itemListHeaderRow;
        LinearLayout headerRow = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
        if (headerRow != null) {
            viewId = ChatAttachment.itemListIconA;
            ImageView iconA = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
            if (iconA != null) {
                viewId = ChatAttachment.itemListRowB;
                LinearLayout rowB = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                if (rowB != null) {
                    viewId = ChatAttachment.itemListIconB;
                    ImageView iconB = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
                    if (iconB != null) {
                        viewId = ChatAttachment.itemListTitle;
                        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                        if (titleText != null) {
                            viewId = ChatAttachment.itemListDivider;
                            // divider is not cast, so a view of any class under this ID is
                            // accepted.
                            View divider = ViewBindings.findChildViewById(rootView, viewId);
                            if (divider != null) {
                                viewId = ChatAttachment.itemListRowC;
                                LinearLayout rowC = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                                if (rowC != null) {
                                    viewId = ChatAttachment.itemListIconC;
                                    ImageView iconC = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
                                    if (iconC != null) {
                                        viewId = ChatAttachment.itemListRowD;
                                        LinearLayout rowD = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                                        if (rowD != null) {
                                            viewId = ChatAttachment.itemListIconD;
                                            ImageView iconD = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
                                            if (iconD != null) {
                                                viewId = ChatAttachment.itemListRowE;
                                                LinearLayout rowE = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                                                if (rowE != null) {
                                                    viewId = ChatAttachment.itemListIconE;
                                                    ImageView iconE = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
                                                    if (iconE != null) {
                                                        viewId = ChatAttachment.itemListRowF;
                                                        LinearLayout rowF = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                                                        if (rowF != null) {
                                                            viewId = ChatAttachment.itemListIconF;
                                                            ImageView iconF = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
                                                            if (iconF != null) {
                                                                viewId = ChatAttachment.itemListRowG;
                                                                LinearLayout rowG = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                                                                if (rowG != null) {
                                                                    viewId = ChatAttachment.itemListIconG;
                                                                    ImageView iconG = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
                                                                    if (iconG != null) {
                                                                        viewId = ChatAttachment.itemListRowH;
                                                                        LinearLayout rowH = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                                                                        if (rowH != null) {
                                                                            viewId = ChatAttachment.itemListIconH;
                                                                            ImageView iconH = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
                                                                            if (iconH != null) {
                                                                                viewId = ChatAttachment.itemListRowI;
                                                                                LinearLayout rowI = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                                                                                if (rowI != null) {
                                                                                    viewId = ChatAttachment.itemListIconI;
                                                                                    ImageView iconI = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
                                                                                    if (iconI != null) {
                                                                                        viewId = ChatAttachment.itemListRowJ;
                                                                                        LinearLayout rowJ = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                                                                                        if (rowJ != null) {
                                                                                            viewId = ChatAttachment.itemListIconJ;
                                                                                            ImageView iconJ = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
                                                                                            if (iconJ != null) {
                                                                                                // Arguments follow the constructor's parameter
                                                                                                // order, which interleaves rows and icons from B
                                                                                                // onward and places titleText and divider between
                                                                                                // iconB and rowC.
                                                                                                return new ItemListBinding((LinearLayout) rootView, headerRow, iconA, rowB, iconB, titleText,
                                                                                                        divider, rowC, iconC, rowD, iconD, rowE, iconE, rowF, iconF, rowG, iconG,
                                                                                                        rowH, iconH, rowI, iconI, rowJ, iconJ);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the numeric ID into
        // the resource's package:type/entry name, so the message is readable. If the ID has no
        // resource name, Resources.NotFoundException is thrown here instead of the
        // NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is not
     * attached anywhere; the caller must add it to a view tree itself.
     */
    public static ItemListBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false and adds the view afterward when attachToParent is
     * set, so bind receives the layout root rather than the parent that inflate returns on
     * attachment. A non-null parent still supplies layout parameters for the root. parent must be
     * non-null whenever attachToParent is true, or addView fails with a NullPointerException.
     */
    public static ItemListBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View view = layoutInflater.inflate(ProjectLayoutResources.itemList, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // bind runs after attaching, so if a child is missing the exception is thrown with the
        // view already added to parent.
        return bind(view);
    }

    /**
     * Narrows the ViewBinding return type to LinearLayout so callers can use layout methods
     * without a cast.
     */
    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
