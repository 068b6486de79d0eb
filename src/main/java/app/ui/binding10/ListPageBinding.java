/*
 * Binds the list page layout: an image, a text, an included footer with its own FooterBinding, a
 * loading view and a RecyclerView. inflate or inflateAndAttach inflates LayoutIds.listPage and
 * passes the root to bind, which finds each required child by ID in order. It either returns the
 * filled binding or throws with the resource name of the first missing view.
 */
package app.ui.binding10;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altavik.core.ui.loading.SkyLoadingView;

import resources.LayoutIds;
import resources.ViewIds;

import common.FooterBinding;

public final class ListPageBinding implements androidx.viewbinding.ViewBinding {
    public final LinearLayout root;

    public final RecyclerView recyclerView;

    public final FooterBinding includedBinding;

    public final SkyLoadingView loadingView;

    public final ImageView image;

    public final TextView text;

    /**
     * Fields are set as given; when built through bind every argument is non-null.
     */
    public ListPageBinding(
            LinearLayout root,
            ImageView image,
            TextView text,
            FooterBinding includedBinding,
            SkyLoadingView loadingView,
            RecyclerView recyclerView) {
        this.root = root;
        this.image = image;
        this.text = text;
        this.includedBinding = includedBinding;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
    }

    /**
     * id is reassigned before each lookup, so on failure it names the first missing view. If the
     * image and text exist but the footer does not, id equals ViewIds.listFooter when the nesting
     * unwinds, and the loading view and RecyclerView are never looked up.
     */
    public static ListPageBinding bind(View rootView) {
        int id = ViewIds.listImage;
        ImageView image = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (image != null) {
            id = ViewIds.listText;
            TextView text = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (text != null) {
                id = ViewIds.listFooter;
                View includedView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (includedView != null) {
                    FooterBinding includedBinding = FooterBinding.bind(includedView);
                    id = ViewIds.listLoading;
                    SkyLoadingView loadingView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (loadingView != null) {
                        id = ViewIds.listRecycler;
                        RecyclerView recyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (recyclerView != null) {
                            // The root is cast rather than looked up, so a root other than a
                            // LinearLayout throws ClassCastException.
                            return new ListPageBinding((LinearLayout) rootView, image, text, includedBinding, loadingView, recyclerView);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ListPageBinding inflate(LayoutInflater inflater) {
        return inflateAndAttach(inflater, null, false);
    }

    public static ListPageBinding inflateAndAttach(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the layout root is returned; when attachToParent is true,
        // parent must be non-null for addView.
        View root = inflater.inflate(LayoutIds.listPage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
