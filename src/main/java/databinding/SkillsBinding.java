/*
 * Holds direct references to the views of the skills screen's layout, so the screen reads them as
 * fields instead of looking each one up. inflate builds the view tree from the layout resource and
 * passes its root to bind. bind finds each of the sixteen required children by id under that root
 * and builds the binding only when every one is found. The first child it cannot find stops the
 * lookup and throws a NullPointerException naming that id's resource entry. bind also casts the
 * root to LinearLayout, so a layout with a root of another type fails with a ClassCastException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * View binding of layout/skills_activity.xml (SkillsActivity)
 */
public final class SkillsBinding implements ViewBinding {
    /**
     * The layout's root view, reached only through getRoot.
     */
    private final LinearLayout rootView;

    public final ImageView searchIcon;
    public final ImageView clearIcon;
    public final EditText searchInput;
    public final ImageView skillSearchClear;
    public final LinearLayout skillMarketplaceBanner;
    public final LinearLayout header;
    public final ProgressBar skillStateLoading;
    public final LinearLayout skillStateInitialEmpty;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final LinearLayout skillStateError;
    public final Button tertiaryButton;
    public final FrameLayout skillStateSuccess;
    /**
     * The pull-to-refresh container from the SmartRefreshLayout library, which wraps the list.
     */
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView skillRecycler;
    public final TextView skillStateSearchEmpty;

    /**
     * Private, so a binding only comes from bind, which has already checked that every argument is
     * non-null.
     */
    private SkillsBinding(LinearLayout rootView, ImageView searchIcon, ImageView clearIcon, EditText searchInput, ImageView skillSearchClear, LinearLayout skillMarketplaceBanner, LinearLayout header, ProgressBar skillStateLoading, LinearLayout skillStateInitialEmpty, Button primaryButton, Button secondaryButton, LinearLayout skillStateError, Button tertiaryButton, FrameLayout skillStateSuccess, SmartRefreshLayout refreshLayout, RecyclerView skillRecycler, TextView skillStateSearchEmpty) {
        this.rootView = rootView;
        this.searchIcon = searchIcon;
        this.clearIcon = clearIcon;
        this.searchInput = searchInput;
        this.skillSearchClear = skillSearchClear;
        this.skillMarketplaceBanner = skillMarketplaceBanner;
        this.header = header;
        this.skillStateLoading = skillStateLoading;
        this.skillStateInitialEmpty = skillStateInitialEmpty;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.skillStateError = skillStateError;
        this.tertiaryButton = tertiaryButton;
        this.skillStateSuccess = skillStateSuccess;
        this.refreshLayout = refreshLayout;
        this.skillRecycler = skillRecycler;
        this.skillStateSearchEmpty = skillStateSearchEmpty;
    }

    /**
     * Returns the same root on every call; the binding holds no state that changes after
     * construction.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout attributes are not resolved against a container, and the
     * caller has to attach the root itself, for example through setContentView.
     */
    public static SkillsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it.
     */
    public static SkillsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false and adds the root afterwards, so the parent still
        // supplies layout params during inflation while the view is added only when asked.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.skills_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SkillsBinding bind(View rootView) {
        // id always holds the id being looked up, so after a failed lookup it still names the
        // missing view for the error message; its starting value of 0 is replaced before any break
        // can happen.
        int id = 0;
        // Labelled block: each failed lookup breaks out of it to the error path below, and only a
        // complete set of views reaches the return inside it.
        missingId: {
            id = com.fenvetra.tiangong.R.id.skills_back;
            // The order of these lookups only decides which missing id is reported when several
            // are absent; for example, if both skills_add and skills_retry are missing, the
            // message names skills_add.
            ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
            if (searchIcon == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skills_add;
            ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
            if (clearIcon == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skills_search_input;
            EditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skills_search_clear;
            ImageView skillSearchClear = ViewBindings.findChildViewById(rootView, id);
            if (skillSearchClear == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skills_marketplace_banner;
            LinearLayout skillMarketplaceBanner = ViewBindings.findChildViewById(rootView, id);
            if (skillMarketplaceBanner == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skills_create_header;
            LinearLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skills_state_loading;
            ProgressBar skillStateLoading = ViewBindings.findChildViewById(rootView, id);
            if (skillStateLoading == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skills_state_initial_empty;
            LinearLayout skillStateInitialEmpty = ViewBindings.findChildViewById(rootView, id);
            if (skillStateInitialEmpty == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skills_open_store;
            Button primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skills_open_import;
            Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skills_state_error;
            LinearLayout skillStateError = ViewBindings.findChildViewById(rootView, id);
            if (skillStateError == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skills_retry;
            Button tertiaryButton = ViewBindings.findChildViewById(rootView, id);
            if (tertiaryButton == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skills_state_success;
            FrameLayout skillStateSuccess = ViewBindings.findChildViewById(rootView, id);
            if (skillStateSuccess == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skills_refresh;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skills_recycler;
            RecyclerView skillRecycler = ViewBindings.findChildViewById(rootView, id);
            if (skillRecycler == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skills_state_search_empty;
            TextView skillStateSearchEmpty = ViewBindings.findChildViewById(rootView, id);
            if (skillStateSearchEmpty == null) {
                break missingId;
            }
            // Reached only after all sixteen lookups have succeeded.
            return new SkillsBinding((LinearLayout) rootView, searchIcon, clearIcon, searchInput, skillSearchClear, skillMarketplaceBanner, header, skillStateLoading, skillStateInitialEmpty, primaryButton, secondaryButton, skillStateError, tertiaryButton, skillStateSuccess, refreshLayout, skillRecycler, skillStateSearchEmpty);
        }
        // getResourceName gives the full resource name of the last id tried, which is the first
        // one that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning null, so callers never receive a binding with an unset
        // field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
