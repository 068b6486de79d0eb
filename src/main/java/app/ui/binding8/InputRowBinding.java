/*
 * Binds an input row: a LinearLayout root holding a title, an icon, a description and an EditText.
 * Both inflate forms go through bind, which resolves the four children in order. It either returns
 * a fully populated holder or throws with the resource name of the missing id.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ResourceIds;
import app.res.ResourceTypes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InputRowBinding implements ViewBinding {
    public final LinearLayout root;

    public final TextView titleText;

    public final ImageView iconView;

    public final TextView descriptionText;

    public final EditText inputField;

    public InputRowBinding(LinearLayout root, TextView titleText, ImageView iconView,
            TextView descriptionText, EditText inputField) {
        this.root = root;
        this.titleText = titleText;
        this.iconView = iconView;
        this.descriptionText = descriptionText;
        this.inputField = inputField;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates detached. With a null parent no layout parameters are derived, and nothing is added
     * to a hierarchy.
     */
    public static InputRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    /**
     * Passing the parent while attach is false lets the inflater size the root for that parent.
     * The explicit addView then attaches it once.
     */
    public static InputRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.inputRow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return InputRowBinding.bind(root);
    }

    /**
     * The EditText is looked up last. When only it is missing, the three earlier lookups still run
     * before the exception names its id.
     */
    public static InputRowBinding bind(View view) {
        // A missing view leaves this block with its id still in "id".
        int id;
        missingId: {
            id = ResourceIds.inputRowTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.inputRowIconView;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (iconView == null) {
                break missingId;
            }

            id = ResourceIds.inputRowDescriptionText;
            TextView descriptionText = (TextView) ViewBindings.findChildViewById(view, id);
            if (descriptionText == null) {
                break missingId;
            }

            id = ResourceIds.inputRowInputField;
            EditText inputField = (EditText) ViewBindings.findChildViewById(view, id);
            if (inputField == null) {
                break missingId;
            }

            return new InputRowBinding((LinearLayout) view, titleText, iconView, descriptionText,
                    inputField);
        }
        // The exception is a NullPointerException carrying the name from getResourceName, which
        // has the form package:type/entry.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
