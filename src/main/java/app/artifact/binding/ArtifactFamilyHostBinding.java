/*
 * Holds typed references to the artifact family host layout's views so each is looked up only
 * once. inflate builds the layout, attaches it to parent only when asked, then hands the root to
 * bind. bind finds each child by id and passes the views to the private constructor, which stores
 * them in final fields.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;


import androidx.viewbinding.ViewBinding;

/**
 * Binding of the artifact family host page: a close button, the title, a share button, the child
 * container with its loading and status views, and the soft-intercept card.
 */
public final class ArtifactFamilyHostBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView closeButton;
    public final TextView titleText;
    public final TextView shareButton;
    public final FrameLayout childContainer;
    public final ProgressBar loadingView;
    public final TextView statusText;
    public final LinearLayout softInterceptCard;
    public final TextView softInterceptTitle;
    public final TextView softInterceptTips;
    public final Button softInterceptButton;

    /**
     * Private, so instances come only from bind, which supplies the views in this parameter order.
     */
    private ArtifactFamilyHostBinding(LinearLayout rootView, TextView closeButton, TextView titleText, TextView shareButton,
            FrameLayout childContainer, ProgressBar loadingView, TextView statusText, LinearLayout softInterceptCard,
            TextView softInterceptTitle, TextView softInterceptTips, Button softInterceptButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.shareButton = shareButton;
        this.childContainer = childContainer;
        this.loadingView = loadingView;
        this.statusText = statusText;
        this.softInterceptCard = softInterceptCard;
        this.softInterceptTitle = softInterceptTitle;
        this.softInterceptTips = softInterceptTips;
        this.softInterceptButton = softInterceptButton;
    }

    /**
     * Returns the LinearLayout the binding was built from, the same object as rootView.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ArtifactFamilyHostBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false still lets the inflater build layout params for
        // the root, which is then added by hand below only when attachment is requested.
        View root = inflater.inflate(app.artifact.R.layout.artifact_family_host, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null or addView throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ArtifactFamilyHostBinding bind(View rootView) {
        // A root that is not a LinearLayout makes this cast throw ClassCastException. findViewById
        // gives null for an absent id, and that null is stored as is in the matching field.
        return new ArtifactFamilyHostBinding((LinearLayout) rootView,
                rootView.findViewById(app.artifact.R.id.familyHostClose),
                rootView.findViewById(app.artifact.R.id.familyHostTitle),
                rootView.findViewById(app.artifact.R.id.familyHostShare),
                rootView.findViewById(app.artifact.R.id.familyHostChildContainer),
                rootView.findViewById(app.artifact.R.id.familyHostLoading),
                rootView.findViewById(app.artifact.R.id.familyHostStatus),
                rootView.findViewById(app.artifact.R.id.familyHostSoftIntercept),
                rootView.findViewById(app.artifact.R.id.familyHostSoftInterceptTitle),
                rootView.findViewById(app.artifact.R.id.familyHostSoftInterceptTips),
                rootView.findViewById(app.artifact.R.id.familyHostSoftInterceptButton));
    }
}
