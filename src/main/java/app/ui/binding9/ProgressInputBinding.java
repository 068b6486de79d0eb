/*
 * Binds a progress-and-input layout under a FrameLayout root. bind looks up eight required
 * children, from the back icon to the submit text, in a fixed order and returns a holder of them.
 * Otherwise it throws a NullPointerException naming the first missing id. inflateWithParent is the
 * only inflate entry, so callers pass the parent and attach flag explicitly.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;

public final class ProgressInputBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final ImageView backIcon;

    /**
     * A FrameLayout nested in the root; findChildViewById searches the root's children, so the
     * root itself never matches this id.
     */
    public final FrameLayout contentFrame;

    public final ProgressBar loadingBar;

    public final TextView titleText;

    public final TextView subtitleText;

    public final ImageView clearIcon;

    /**
     * Typed as EditText; a view of another class under ViewIds.progressInputField fails the cast
     * in bind.
     */
    public final EditText inputField;

    public final TextView submitText;

    /**
     * Public with no checks; bind is the path that guarantees every field is non-null.
     */
    public ProgressInputBinding(FrameLayout rootView, ImageView backIcon, FrameLayout contentFrame, ProgressBar loadingBar, TextView titleText, TextView subtitleText, ImageView clearIcon, EditText inputField, TextView submitText) {
        this.rootView = rootView;
        this.backIcon = backIcon;
        this.contentFrame = contentFrame;
        this.loadingBar = loadingBar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.clearIcon = clearIcon;
        this.inputField = inputField;
        this.submitText = submitText;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ProgressInputBinding bind(View rootView) {
        // id tracks the view being sought; if the loading bar is missing, the nested ifs fall
        // through with id equal to ViewIds.progressLoadingBar.
        int id = ViewIds.progressBackIcon;
        ImageView backIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
        if (backIcon != null) {
            id = ViewIds.progressContentFrame;
            FrameLayout contentFrame = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
            if (contentFrame != null) {
                id = ViewIds.progressLoadingBar;
                ProgressBar loadingBar = (ProgressBar)ViewBindings.findChildViewById(rootView, id);
                if (loadingBar != null) {
                    id = ViewIds.progressTitleText;
                    TextView titleText = (TextView)ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        id = ViewIds.progressSubtitleText;
                        TextView subtitleText = (TextView)ViewBindings.findChildViewById(rootView, id);
                        if (subtitleText != null) {
                            id = ViewIds.progressClearIcon;
                            ImageView clearIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
                            if (clearIcon != null) {
                                id = ViewIds.progressInputField;
                                EditText inputField = (EditText)ViewBindings.findChildViewById(rootView, id);
                                if (inputField != null) {
                                    id = ViewIds.progressSubmitText;
                                    TextView submitText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                    if (submitText != null) {
                                        // The root cast to FrameLayout runs only after all eight
                                        // lookups succeed.
                                        return new ProgressInputBinding((FrameLayout)rootView, backIcon, contentFrame, loadingBar, titleText, subtitleText, clearIcon, inputField, submitText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName turns the numeric id into a readable package:type/entry name for the
        // message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ProgressInputBinding inflateWithParent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false and added by hand when attachToParent is true, which then
        // needs a non-null parent.
        View view = inflater.inflate(LayoutIds.progressInput, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        // Binds after attaching, so the holder references the same views now in the parent.
        return bind(view);
    }
}
