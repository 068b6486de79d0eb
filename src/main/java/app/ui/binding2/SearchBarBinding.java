/*
 * Binds the search bar layout: a LinearLayout root holding a title, an icon, a subtitle and an
 * input field. Both inflate paths end in bind, which finds each child by ID in that order and
 * throws a NullPointerException naming the first one absent.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.project.artifact.ProjectIdMapResources;
import app.project.artifact.ProjectLayoutResources;

/**
 * SearchBar 的 ViewBinding。使用 [bind] 绑定现有 View。
 */
public final class SearchBarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final EditText input;

    /**
     * Stores the views as given; parameter order matches the field declaration order.
     */
    public SearchBarBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
            @NonNull ImageView icon, @NonNull TextView subtitle, @NonNull EditText input) {
        this.rootView = rootView;
        this.title = title;
        this.icon = icon;
        this.subtitle = subtitle;
        this.input = input;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached, with no parent to supply layout params.
     */
    @NonNull
    public static SearchBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached, then adds the root to parent when asked. parent must be
        // non-null in that case.
        View root = inflater.inflate(ProjectLayoutResources.searchBar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchBarBinding bind(@NonNull View rootView) {
        // Checks title, icon, subtitle, then input. If both the icon and the input are missing,
        // only the icon's ID is reported.
        int id = ProjectIdMapResources.searchBarTitle;
        missingId:
        {
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = ProjectIdMapResources.searchBarIcon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = ProjectIdMapResources.searchBarSubtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            id = ProjectIdMapResources.searchBarInput;
            EditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }
            // The root is cast to LinearLayout only here, after all four lookups succeed.
            return new SearchBarBinding((LinearLayout) rootView, title, icon, subtitle, input);
        }
        // Reached only through a break, with id holding the missing view's ID.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
