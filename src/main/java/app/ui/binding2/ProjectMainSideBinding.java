/*
 * Binds a LinearLayout root to thirteen children found by ID: five LinearLayouts, three text
 * views, an icon and four plain views. bind looks them up in a fixed sequence and constructs the
 * binding only when every one is present; otherwise it throws an exception naming the first absent
 * ID. The fields are assigned once in the constructor, and getRoot hands back the root.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import artifact.ChatAttachment;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProjectMainSideBinding implements ViewBinding {

    public final LinearLayout root;
    public final LinearLayout panelRow;
    public final LinearLayout headerRow;
    public final LinearLayout contentRow;
    public final LinearLayout container;
    public final LinearLayout footerRow;
    public final ImageView iconView;
    public final TextView titleText;
    public final TextView labelText;
    public final TextView valueText;
    /**
     * spacer, separator, divider and border are typed only as View, so bind accepts any view class
     * under those IDs without a cast.
     */
    public final View spacer;
    public final View separator;
    public final View divider;
    public final View border;

    /**
     * Parameters follow the lookup order in bind, which differs from the field order above.
     * Several neighbours share a type, for example divider and separator are both View, so swapped
     * arguments compile but bind the wrong views.
     */
    public ProjectMainSideBinding(LinearLayout root, LinearLayout headerRow, View divider, TextView titleText,
            LinearLayout contentRow, View separator, TextView valueText, LinearLayout panelRow, View spacer,
            TextView labelText, LinearLayout footerRow, ImageView iconView, View border, LinearLayout container) {
        this.root = root;
        this.headerRow = headerRow;
        this.divider = divider;
        this.titleText = titleText;
        this.contentRow = contentRow;
        this.separator = separator;
        this.valueText = valueText;
        this.panelRow = panelRow;
        this.spacer = spacer;
        this.labelText = labelText;
        this.footerRow = footerRow;
        this.iconView = iconView;
        this.border = border;
        this.container = container;
    }

    /**
     * Each lookup sits inside the previous one's null check, so the constructor runs only after
     * all thirteen succeed. A found view of the wrong type throws ClassCastException at its cast.
     * A root that is not a LinearLayout fails at the final cast, after all lookups have run.
     */
    public static ProjectMainSideBinding bind(View rootView) {
        // viewId is updated just before each lookup. For example, with the header row, divider and
        // title found but the content row missing, viewId is ChatAttachment.listItemContentRow at
        // the throw, and the nine later lookups are skipped.
        int viewId = ChatAttachment.listItemHeaderRow;
        LinearLayout headerRow = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
        if (headerRow != null) {
            viewId = ChatAttachment.listItemDivider;
            View divider = ViewBindings.findChildViewById(rootView, viewId);
            if (divider != null) {
                viewId = ChatAttachment.listItemTitle;
                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                if (titleText != null) {
                    viewId = ChatAttachment.listItemContentRow;
                    LinearLayout contentRow = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                    if (contentRow != null) {
                        viewId = ChatAttachment.listItemSeparator;
                        View separator = ViewBindings.findChildViewById(rootView, viewId);
                        if (separator != null) {
                            viewId = ChatAttachment.listItemValue;
                            TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                            if (valueText != null) {
                                viewId = ChatAttachment.listItemPanelRow;
                                LinearLayout panelRow = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                                if (panelRow != null) {
                                    viewId = ChatAttachment.listItemSpacer;
                                    View spacer = ViewBindings.findChildViewById(rootView, viewId);
                                    if (spacer != null) {
                                        viewId = ChatAttachment.listItemLabel;
                                        TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                                        if (labelText != null) {
                                            viewId = ChatAttachment.listItemFooterRow;
                                            LinearLayout footerRow = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                                            if (footerRow != null) {
                                                viewId = ChatAttachment.listItemIcon;
                                                ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
                                                if (iconView != null) {
                                                    viewId = ChatAttachment.listItemBorder;
                                                    View border = ViewBindings.findChildViewById(rootView, viewId);
                                                    if (border != null) {
                                                        viewId = ChatAttachment.listItemContainer;
                                                        LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                                                        if (container != null) {
                                                            return new ProjectMainSideBinding((LinearLayout) rootView, headerRow, divider, titleText,
                                                                    contentRow, separator, valueText, panelRow, spacer, labelText,
                                                                    footerRow, iconView, border, container);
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
        // getResourceName converts viewId to its package:type/entry name for the message. An ID
        // without a resource name raises Resources.NotFoundException here instead.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }

    /**
     * Returns the root that was cast in bind, narrowed to LinearLayout from the ViewBinding
     * interface type.
     */
    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
