/*
 * Binds the five required children of a status item layout whose root is a LinearLayout; one of
 * those children is a Lottie animation view. inflate creates the tree and calls bind. bind finds
 * each child by id in a fixed order, leaves through throwMissing at the first one absent, and only
 * then casts the root. As a result, a binding made by bind never holds a null view.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class StatusItemBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final ImageView iconImage;
    /**
     * Found like the other children; bind neither starts an animation nor sets a composition on
     * it.
     */
    public final LottieAnimationView animationView;
    public final TextView titleText;
    /**
     * Typed as plain View, so any view under this id is accepted.
     */
    public final View dividerView;
    public final TextView messageText;

    public StatusItemBinding(
            LinearLayout rootView,
            ImageView iconImage,
            LottieAnimationView animationView,
            TextView titleText,
            View dividerView,
            TextView messageText
    ) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.animationView = animationView;
        this.titleText = titleText;
        this.dividerView = dividerView;
        this.messageText = messageText;
    }

    /**
     * Inflates with attaching turned off and adds the root only when attachToParent is true, in
     * which case parent must be non-null. With any non-null parent, the root takes its layout
     * parameters from it.
     */
    public static StatusItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.statusItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Stops at the first missing id. For example, if both the icon and the message are absent, the
     * exception names only the icon.
     */
    public static StatusItemBinding bind(View rootView) {
        int id = ResourceIds.statusIconImage;
        ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
        if (iconImage == null) return throwMissing(rootView, id);
        id = ResourceIds.statusAnimationView;
        LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
        if (animationView == null) return throwMissing(rootView, id);
        id = ResourceIds.statusTitleText;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) return throwMissing(rootView, id);
        id = ResourceIds.statusDividerView;
        View dividerView = ViewBindings.findChildViewById(rootView, id);
        if (dividerView == null) return throwMissing(rootView, id);
        id = ResourceIds.statusMessageText;
        TextView messageText = ViewBindings.findChildViewById(rootView, id);
        if (messageText == null) return throwMissing(rootView, id);
        return new StatusItemBinding(
                (LinearLayout) rootView,
                iconImage,
                animationView,
                titleText,
                dividerView,
                messageText
        );
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Always throws a NullPointerException naming the missing id. The binding return type only
     * lets bind use it in a return statement.
     */
    private static StatusItemBinding throwMissing(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
