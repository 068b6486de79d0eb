/*
 * Gives typed access to a LinearLayout root holding an image, a body layout, title and message
 * texts, a progress bar, footer text, a button layout and a web container view. inflate builds the
 * layout and calls bind. bind checks those eight children in order, and the first one missing
 * produces a NullPointerException naming its ID. The fields are filled by constructor position, so
 * the constructor's argument list, not the field names, shows which looked-up view lands in which
 * field.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.core.web.SkyWebContainer;

import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class WebContainerBinding implements ViewBinding {
    /**
     * bind fills this with the LinearLayout found under webBodyLayout.
     */
    public final LinearLayout chatV1CompatErrorOverlay;
    public final LinearLayout buttonLayout;
    public final TextView footerText;
    public final ImageView imageView;
    public final TextView messageText;
    /**
     * bind fills this with the ProgressBar found under webProgressBar.
     */
    public final ProgressBar chatV1CompatProgress;
    public final LinearLayout rootLayout;
    /**
     * bind fills this with the TextView found under webTitleText.
     */
    public final TextView chatV1CompatErrorRetry;
    public final SkyWebContainer webContainer;

    public WebContainerBinding(LinearLayout rootLayout, ImageView imageView, LinearLayout chatV1CompatErrorOverlay, TextView chatV1CompatErrorRetry, TextView messageText, ProgressBar chatV1CompatProgress, TextView footerText, LinearLayout buttonLayout, SkyWebContainer webContainer) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.chatV1CompatErrorOverlay = chatV1CompatErrorOverlay;
        this.chatV1CompatErrorRetry = chatV1CompatErrorRetry;
        this.messageText = messageText;
        this.chatV1CompatProgress = chatV1CompatProgress;
        this.footerText = footerText;
        this.buttonLayout = buttonLayout;
        this.webContainer = webContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootLayout;
    }

    public static WebContainerBinding inflate(LayoutInflater layoutInflater) {
        // Has no parent, so no parent layout params are applied and addView is not reached.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    /**
     * Attaching is done by addView rather than by the inflater. Passing attachToParent as true with a null
     * viewGroup throws there.
     */
    public static WebContainerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing viewGroup with false only lets the inflater build layout params from it.
        View root = layoutInflater.inflate(ResourceTypes.webContainerLayout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static WebContainerBinding bind(View view) {
        // Each lookup first stores its ID in i, so the throw below names the first child that
        // returned null.
        int i = ResourceIds.webImage;
        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView2 != null) {
            i = ResourceIds.webBodyLayout;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
            if (linearLayout != null) {
                i = ResourceIds.webTitleText;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView != null) {
                    i = ResourceIds.webMessageText;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView2 != null) {
                        i = ResourceIds.webProgressBar;
                        ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(view, i);
                        if (progressBar2 != null) {
                            i = ResourceIds.webFooterText;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                            if (textView3 != null) {
                                i = ResourceIds.webButtonLayout;
                                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                if (linearLayout2 != null) {
                                    i = ResourceIds.webContainer;
                                    // The web container is the last lookup, so its absence is
                                    // reported only after the other seven children were found.
                                    SkyWebContainer skyWebContainer = (SkyWebContainer) ViewBindings.findChildViewById(view, i);
                                    if (skyWebContainer != null) {
                                        // Argument order maps body layout, title text and progress
                                        // bar to chatV1CompatErrorOverlay, chatV1CompatErrorRetry
                                        // and chatV1CompatProgress; the root is cast to
                                        // LinearLayout only here.
                                        return new WebContainerBinding((LinearLayout) view, imageView2, linearLayout, textView, textView2, progressBar2, textView3, linearLayout2, skyWebContainer);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed lookup; getResourceName turns i into the package:type/entry
        // resource name used in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
