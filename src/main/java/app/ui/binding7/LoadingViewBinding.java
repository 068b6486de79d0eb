/*
 * View binding for a layout holding a ProgressBar and a TextView. inflate adds the layout to a
 * parent and then binds against that parent. bind looks up both children under any root and throws
 * when either is absent, naming the missing ID.
 */
package app.ui.binding7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.tracking3.IdResources;
import app.tracking3.LayoutResources;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadingViewBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    public final ProgressBar progressBar;

    public final TextView messageText;

    public LoadingViewBinding(@NonNull View rootView,
                              @NonNull ProgressBar progressBar,
                              @NonNull TextView messageText) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingViewBinding inflate(@NonNull LayoutInflater inflater,
                                             @NonNull ViewGroup parent) {
        // Checks explicitly despite @NonNull: a null parent fails here with the message "parent",
        // before any inflation.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // LayoutInflater.inflate(int, ViewGroup) attaches the new views to parent. As a result,
        // parent itself becomes the binding's rootView, not the inflated layout's root.
        inflater.inflate(LayoutResources.LOADING_VIEW, parent);
        return bind(parent);
    }

    @NonNull
    public static LoadingViewBinding bind(@NonNull View rootView) {
        // id holds the last ID tried, so the exception below names the first view not found. If
        // PROGRESS_BAR is absent, MESSAGE_TEXT is never looked up.
        int id;
        id = IdResources.PROGRESS_BAR;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (progressBar != null) {
            id = IdResources.MESSAGE_TEXT;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText != null) {
                return new LoadingViewBinding(rootView, progressBar, messageText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
