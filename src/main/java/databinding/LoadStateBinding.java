/*
 * Binds the load_state_footer layout to typed fields: a FrameLayout root holding one ProgressBar
 * and two TextViews. inflate builds the view tree and hands its root to bind, which looks up each
 * child by resource ID and either returns a binding whose fields all hold non-null views or throws
 * naming the first ID it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/load_state_footer.xml (ui.adapter.LoadStateAdapter)
 */
public final class LoadStateBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot so a caller can attach or show the whole
     * footer.
     */
    private final FrameLayout rootView;

    public final ProgressBar loadStateLoading;
    public final TextView loadStateError;
    public final TextView loadStateEnd;

    private LoadStateBinding(FrameLayout rootView, ProgressBar loadStateLoading, TextView loadStateError, TextView loadStateEnd) {
        this.rootView = rootView;
        this.loadStateLoading = loadStateLoading;
        this.loadStateError = loadStateError;
        this.loadStateEnd = loadStateEnd;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static LoadStateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LoadStateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root, which bind needs,
        // while parent still supplies layout params; the manual addView below needs a non-null
        // parent whenever attachToParent is true.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.load_state_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoadStateBinding bind(View rootView) {
        int id = 0;
        // Each lookup sets id before searching, so breaking out of this block leaves id on the
        // first missing view; if load_state_error is absent, the throw below names
        // load_state_error.
        missingId: {
            id = com.fenvetra.tiangong.R.id.load_state_loading;
            ProgressBar loadStateLoading = ViewBindings.findChildViewById(rootView, id);
            if (loadStateLoading == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.load_state_error;
            TextView loadStateError = ViewBindings.findChildViewById(rootView, id);
            if (loadStateError == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.load_state_end;
            TextView loadStateEnd = ViewBindings.findChildViewById(rootView, id);
            if (loadStateEnd == null) {
                break missingId;
            }
            // The cast needs the view passed to bind to be a FrameLayout, or it throws
            // ClassCastException.
            return new LoadStateBinding((FrameLayout) rootView, loadStateLoading, loadStateError, loadStateEnd);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
