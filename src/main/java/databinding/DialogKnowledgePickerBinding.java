/*
 * Binds the knowledge picker dialog layout to typed fields: a RecyclerView list, a ProgressBar, an
 * error text and two TextView buttons under a LinearLayout root. inflate produces the tree and
 * passes it to bind. bind finds the five children in a fixed order, stops at the first absent one,
 * and throws with its resource name. A returned binding therefore always carries all five views
 * from a single inflation, which callers can show or hide together without null checks.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/dialog_knowledge_picker.xml (knowledge.picker.KnowledgePickerDialog)
 */
public final class DialogKnowledgePickerBinding implements ViewBinding {
    /**
     * Typed LinearLayout because bind casts the root, so the layout's outer element must stay a
     * LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * Obtained through the same search as the plain views. Any adapter or layout manager it needs
     * is not set here.
     */
    public final RecyclerView recyclerView;
    public final ProgressBar loadingView;
    public final TextView errorView;
    public final TextView browseButton;
    public final TextView confirmButton;

    private DialogKnowledgePickerBinding(LinearLayout rootView, RecyclerView recyclerView, ProgressBar loadingView, TextView errorView, TextView browseButton, TextView confirmButton) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.loadingView = loadingView;
        this.errorView = errorView;
        this.browseButton = browseButton;
        this.confirmButton = confirmButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Equivalent to inflate(inflater, null, false): no parent for layout params and nothing
     * attached.
     */
    public static DialogKnowledgePickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogKnowledgePickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached whatever the flag says. With attachToParent true the root is
        // appended to the end of parent, and parent must not be null.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.dialog_knowledge_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogKnowledgePickerBinding bind(View rootView) {
        int id = 0;
        // The lookups run in declaration order: recycler, loading, error, browse, confirm. For
        // example, if only the error view is missing, the first two are found, the third fails,
        // and the two buttons are never looked up.
        missingId: {
            id = com.fenvetra.tiangong.R.id.knowledge_picker_recycler;
            // Because of the cast to the declared type, a view with this id that is not a
            // RecyclerView raises ClassCastException rather than the missing-view error.
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_picker_loading;
            ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_picker_error;
            TextView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_picker_browse;
            TextView browseButton = ViewBindings.findChildViewById(rootView, id);
            if (browseButton == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_picker_confirm;
            TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            return new DialogKnowledgePickerBinding((LinearLayout) rootView, recyclerView, loadingView, errorView, browseButton, confirmButton);
        }
        // id is non-zero here, since every path into this line assigned a lookup id first.
        // getResourceName can therefore name the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
