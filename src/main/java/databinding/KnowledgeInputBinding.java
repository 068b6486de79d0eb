/*
 * Binds the knowledge input sheet layout, a LinearLayout root holding an EditText, an ImageView
 * clear control and two TextView buttons. inflate produces the tree and passes the root to bind.
 * bind finds the four children in a fixed order, throwing at the first one that is absent. A
 * returned binding holds every view, each found by id anywhere below the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/knowledge_input_sheet.xml (app.dialog.KnowledgeInputDialog)
 */
public final class KnowledgeInputBinding implements ViewBinding {
    /**
     * Cast from the bound root, so the sheet's top element must be a LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * The edit field and the clear icon are separate views. Wiring the clear icon to empty the
     * edit field would be done by the dialog, not here.
     */
    public final EditText knowledgeInputEdit;
    public final ImageView knowledgeInputClear;
    public final TextView cancelButton;
    public final TextView confirmButton;

    private KnowledgeInputBinding(LinearLayout rootView, EditText knowledgeInputEdit, ImageView knowledgeInputClear, TextView cancelButton, TextView confirmButton) {
        this.rootView = rootView;
        this.knowledgeInputEdit = knowledgeInputEdit;
        this.knowledgeInputClear = knowledgeInputClear;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Equivalent to the three-argument form with a null parent and false, giving a detached root
     * without parent-derived layout params.
     */
    public static KnowledgeInputBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KnowledgeInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value the sheet's own root, which is what bind receives.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.knowledge_input_sheet, parent, false);
        // A true flag with a null parent throws at addView. Callers that have no parent must pass
        // false.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KnowledgeInputBinding bind(View rootView) {
        int id = 0;
        // Each assignment to id is made just before its lookup, so a break leaves id pointing at
        // the view that was missing.
        missingId: {
            id = com.fenvetra.tiangong.R.id.knowledge_input_edit;
            EditText knowledgeInputEdit = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeInputEdit == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_input_clear;
            ImageView knowledgeInputClear = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeInputClear == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_input_cancel;
            // Checked after the edit and clear views. If those are missing, the cancel button is
            // never looked up and is not named.
            TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_input_confirm;
            TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            // All four lookups passed. The root is cast to LinearLayout only now.
            return new KnowledgeInputBinding((LinearLayout) rootView, knowledgeInputEdit, knowledgeInputClear, cancelButton, confirmButton);
        }
        // For example, a sheet without the confirm button fails the last check, and the exception
        // text ends with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
