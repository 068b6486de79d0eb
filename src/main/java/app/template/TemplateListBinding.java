/*
 * Gives typed access to the template list page. inflate builds it from LayoutIds.templateList, and
 * bind finds the back button, container, both RecyclerViews, loading view, empty text and footer
 * text beneath the root. bind then wraps them with the root cast to LinearLayout. Lookups run in a
 * fixed order, and the first one that returns null ends binding with a NullPointerException naming
 * that id.
 */
package app.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altavik.core.ui.loading.SkyLoadingView;

import app.resids.LayoutIds;
import app.resids.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 模板列表页布局：back / recycler / grid / loading / empty 的静态 inflate/bind。
 */
public final class TemplateListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final RecyclerView gridList;

    /**
     * list and gridList are separate RecyclerViews bound from ViewIds.list and ViewIds.gridList;
     * the binding only holds them and does not choose between them.
     */
    @NonNull
    public final RecyclerView list;

    @NonNull
    public final SkyLoadingView loadingView;

    @NonNull
    public final TextView footerText;

    /**
     * Parameter order matches bind's lookups, not field order. list and gridList share a type, as
     * do emptyText and footerText, so swapped arguments still compile and bind the wrong view.
     */
    public TemplateListBinding(
            @NonNull LinearLayout root,
            @NonNull ImageButton backButton,
            @NonNull FrameLayout container,
            @NonNull RecyclerView list,
            @NonNull SkyLoadingView loadingView,
            @NonNull TextView emptyText,
            @NonNull RecyclerView gridList,
            @NonNull TextView footerText) {
        this.root = root;
        this.backButton = backButton;
        this.container = container;
        this.list = list;
        this.loadingView = loadingView;
        this.emptyText = emptyText;
        this.gridList = gridList;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TemplateListBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is not passed to the inflater. When it is true, the root is added by
        // addView afterwards, so parent must then be non-null.
        View root = inflater.inflate(LayoutIds.templateList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TemplateListBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so after a break it holds the first missing id. For
        // example, it holds ViewIds.loadingView when the back button, container and list were
        // found but the loading view was not.
        int id;
        missingId:
        {
            id = ViewIds.listBackButton;
            ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = ViewIds.listContainer;
            FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = ViewIds.list;
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }
            id = ViewIds.loadingView;
            SkyLoadingView loadingView = (SkyLoadingView) ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }
            id = ViewIds.emptyText;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }
            id = ViewIds.gridList;
            RecyclerView gridList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (gridList == null) {
                break missingId;
            }
            id = ViewIds.listFooterText;
            TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // rootView is cast to LinearLayout only here, after all seven children were found, so
            // a wrong root type fails with ClassCastException instead of the missing-view message.
            return new TemplateListBinding((LinearLayout) rootView, backButton, container, list, loadingView,
                    emptyText, gridList, footerText);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
