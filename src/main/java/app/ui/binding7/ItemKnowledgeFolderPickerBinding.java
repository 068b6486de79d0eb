/*
 * Wraps one list item layout whose root is a LinearLayout holding an ImageView and a TextView.
 * inflate inflates without attaching, optionally adds the view to the parent, and passes it to
 * bind. bind finds the icon, then the label, and builds an instance only when both exist.
 */
package app.ui.binding7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/item_knowledge_folder_picker.xml (app.dialog.KnowledgeFolderPicker.FolderAdapter)
 */
public final class ItemKnowledgeFolderPickerBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView icon;
    public final TextView label;

    /**
     * Private, so instances come only from bind, with icon and label non-null.
     */
    private ItemKnowledgeFolderPickerBinding(LinearLayout rootView, ImageView icon, TextView label) {
        this.rootView = rootView;
        this.icon = icon;
        this.label = label;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemKnowledgeFolderPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemKnowledgeFolderPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach false gives the root parent-derived layout params;
        // attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.item_knowledge_folder_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemKnowledgeFolderPickerBinding bind(View rootView) {
        int id = 0;
        missingId: {
            id = com.fenvetra.tiangong.R.id.item_knowledge_folder_picker_icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.item_knowledge_folder_picker_label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            return new ItemKnowledgeFolderPickerBinding((LinearLayout) rootView, icon, label);
        }
        // id names whichever lookup returned null; if both views are missing it is the icon's id,
        // since the icon is checked first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
