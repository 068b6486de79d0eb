/*
 * Binds the outline detail layout's views to typed fields, so the screen can reach its top bar,
 * back button, section list and loading, error and empty views without lookups. inflate builds the
 * view tree and hands its root to bind. bind finds each required child by id and wraps the two
 * included layouts in their own bindings. A missing child stops binding with an exception naming
 * that id, so every field of a built binding is non-null.
 */
package com.altavik.feature.project_detail.chatv2.outline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.binding2.ErrorViewBinding;
import binding.LoadingBinding;
import res.R;

/**
 * Binding of the outline detail screen (layout chat_v2_ppt_outline_detail): top bar with the back
 * button, the section list, and the loading, error and empty views over it.
 */
public final class ChatV2PptOutlineDetailBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView chatV2PptOutlineBack;
    public final TextView chatV2PptOutlineEmpty;
    public final ErrorViewBinding chatV2PptOutlineError;
    public final LoadingBinding chatV2PptOutlineLoading;
    public final RecyclerView chatV2PptOutlineRecycler;
    public final View chatV2PptOutlineTopBar;

    private ChatV2PptOutlineDetailBinding(LinearLayout rootView, ImageView back, TextView empty, ErrorViewBinding error,
            LoadingBinding loading, RecyclerView recycler, View topBar) {
        this.rootView = rootView;
        this.chatV2PptOutlineBack = back;
        this.chatV2PptOutlineEmpty = empty;
        this.chatV2PptOutlineError = error;
        this.chatV2PptOutlineLoading = loading;
        this.chatV2PptOutlineRecycler = recycler;
        this.chatV2PptOutlineTopBar = topBar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ChatV2PptOutlineDetailBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is not attached.
        return inflate(inflater, null, false);
    }

    public static ChatV2PptOutlineDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is always inflated unattached and added by hand below, so a null parent with
        // attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.chat_v2_ppt_outline_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChatV2PptOutlineDetailBinding bind(View view) {
        // id always holds the last id tried, so when a lookup fails the exception below names the
        // first missing view. Children are checked in field order: back, empty, error, loading,
        // recycler, top bar.
        int id = R.id.chat_v2_ppt_outline_back;
        ImageView back = ViewBindings.findChildViewById(view, id);
        if (back != null) {
            id = R.id.chat_v2_ppt_outline_empty;
            TextView empty = ViewBindings.findChildViewById(view, id);
            if (empty != null) {
                id = R.id.chat_v2_ppt_outline_error;
                View error = ViewBindings.findChildViewById(view, id);
                if (error != null) {
                    // The error and loading views are included layouts, and their own bind calls
                    // check those layouts' children.
                    ErrorViewBinding errorBinding = ErrorViewBinding.bind(error);
                    id = R.id.chat_v2_ppt_outline_loading;
                    View loading = ViewBindings.findChildViewById(view, id);
                    if (loading != null) {
                        LoadingBinding loadingBinding = LoadingBinding.bind(loading);
                        id = R.id.chat_v2_ppt_outline_recycler;
                        RecyclerView recycler = ViewBindings.findChildViewById(view, id);
                        if (recycler != null) {
                            id = R.id.chat_v2_ppt_outline_top_bar;
                            View topBar = ViewBindings.findChildViewById(view, id);
                            if (topBar != null) {
                                // The root must be a LinearLayout; any other root type fails here
                                // with a ClassCastException.
                                return new ChatV2PptOutlineDetailBinding((LinearLayout) view, back, empty, errorBinding,
                                        loadingBinding, recycler, topBar);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
