/*
 * Binds the input bar layout to typed fields. inflate inflates it, optionally appends it to a
 * parent, and passes the view to bind. bind resolves eleven children by id in field order, casting
 * each, and on the first null leaves its labeled block to throw a NullPointerException naming that
 * id's resource. Only when all eleven are found does it cast the root to LinearLayout and build
 * the instance. The constructor only stores references, and getRoot returns the bound root.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import app.artifact.LayoutIds;
import app.artifact.ViewIds;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class InputBarBinding implements ViewBinding {
    public final LinearLayout root;
    public final AppCompatImageButton backButton;
    public final TextView titleText;
    public final TextView subtitleText;
    public final LinearLayout searchBar;
    public final FrameLayout searchFrame;
    /**
     * The only EditText. Its lookup casts to EditText, so a plain TextView at that id throws
     * ClassCastException instead of binding.
     */
    public final EditText searchInput;
    public final TextView clearText;
    public final FrameLayout sendFrame;
    public final ProgressBar progressBar;
    public final TextView sendText;
    public final TextView hintText;

    /**
     * Stores arguments without checks; only bind guarantees non-null fields. Five TextView
     * parameters are interleaved with other types, so a misplaced TextView argument still
     * compiles.
     */
    public InputBarBinding(LinearLayout root, AppCompatImageButton backButton, TextView titleText, TextView subtitleText, LinearLayout searchBar, FrameLayout searchFrame, EditText searchInput, TextView clearText, FrameLayout sendFrame, ProgressBar progressBar, TextView sendText, TextView hintText) {
        this.root = root;
        this.backButton = backButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.searchBar = searchBar;
        this.searchFrame = searchFrame;
        this.searchInput = searchInput;
        this.clearText = clearText;
        this.sendFrame = sendFrame;
        this.progressBar = progressBar;
        this.sendText = sendText;
        this.hintText = hintText;
    }

    public static InputBarBinding bind(View rootView) {
        // Assigned before every lookup, so at a break it holds the id whose view was absent.
        int missingId;

        // Labeled block: a break skips the rest, including the return, and lands on the throw. The
        // block cannot complete normally.
        missing_id:
        {
            // Example: if only hintText is missing, all ten earlier lookups succeed, missingId
            // becomes inputBarHintText, and the exception names that resource.
            missingId = ViewIds.inputBarBackButton;
            AppCompatImageButton backButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, missingId);
            if (backButton == null) {
                break missing_id;
            }
            missingId = ViewIds.inputBarTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (titleText == null) {
                break missing_id;
            }
            missingId = ViewIds.inputBarSubtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (subtitleText == null) {
                break missing_id;
            }
            missingId = ViewIds.inputBarSearchBar;
            LinearLayout searchBar = (LinearLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (searchBar == null) {
                break missing_id;
            }
            missingId = ViewIds.inputBarSearchFrame;
            FrameLayout searchFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (searchFrame == null) {
                break missing_id;
            }
            missingId = ViewIds.inputBarSearchInput;
            EditText searchInput = (EditText) ViewBindings.findChildViewById(rootView, missingId);
            if (searchInput == null) {
                break missing_id;
            }
            missingId = ViewIds.inputBarClearText;
            TextView clearText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (clearText == null) {
                break missing_id;
            }
            missingId = ViewIds.inputBarSendFrame;
            FrameLayout sendFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (sendFrame == null) {
                break missing_id;
            }
            missingId = ViewIds.inputBarProgressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, missingId);
            if (progressBar == null) {
                break missing_id;
            }
            missingId = ViewIds.inputBarSendText;
            TextView sendText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (sendText == null) {
                break missing_id;
            }
            missingId = ViewIds.inputBarHintText;
            TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (hintText == null) {
                break missing_id;
            }

            // The root cast happens last, so a root that is not a LinearLayout fails with
            // ClassCastException only once all eleven children exist.
            return new InputBarBinding((LinearLayout) rootView, backButton, titleText, subtitleText, searchBar, searchFrame, searchInput, clearText, sendFrame, progressBar, sendText, hintText);
        }
        // getResourceName yields the id's package:type/entry form, or throws
        // Resources.NotFoundException if the id is unknown.
        String missingResourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }

    /**
     * Inflates with attachToParent false, so bind receives the layout root rather than parent.
     * parent must be non-null when attachToParent is true, since addView is then called on it.
     */
    public static InputBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(LayoutIds.inputBar, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
