/*
 * Wraps the folder picker layout: a root LinearLayout with nine child views, which are three
 * ImageViews, four TextViews, a RecyclerView and a ProgressBar. Both inflate overloads inflate
 * without attaching, add the root to the parent on request, and pass it to bind. bind looks the
 * nine views up in field order and returns an instance only if all exist; otherwise it throws,
 * naming the first absent id.
 */
package app.ui.binding7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/knowledge_folder_picker.xml (app.dialog.KnowledgeFolderPicker)
 */
public final class KnowledgeFolderPickerBinding implements ViewBinding {
    /**
     * Private; getRoot is the only way out, and it returns the view passed to bind.
     */
    private final LinearLayout rootView;

    /**
     * Three fields are ImageView and four TextView; on an instance from bind all nine are
     * non-null.
     */
    public final ImageView knowledgeFolderPickerBackBtn;
    public final ImageView knowledgeFolderPickerIcon;
    public final TextView knowledgeFolderPickerTitle;
    public final ImageView knowledgeFolderPickerCloseBtn;
    public final RecyclerView knowledgeFolderPickerRecyclerView;
    public final ProgressBar knowledgeFolderPickerLoading;
    public final TextView knowledgeFolderPickerTips;
    public final TextView knowledgeFolderPickerCreateBtn;
    public final TextView knowledgeFolderPickerConfirmBtn;

    /**
     * Arguments follow bind's lookup order; same-typed ones, such as the three ImageViews, can be
     * swapped without a compile error but then wire views to the wrong fields.
     */
    private KnowledgeFolderPickerBinding(LinearLayout rootView, ImageView knowledgeFolderPickerBackBtn, ImageView knowledgeFolderPickerIcon, TextView knowledgeFolderPickerTitle, ImageView knowledgeFolderPickerCloseBtn, RecyclerView knowledgeFolderPickerRecyclerView, ProgressBar knowledgeFolderPickerLoading, TextView knowledgeFolderPickerTips, TextView knowledgeFolderPickerCreateBtn, TextView knowledgeFolderPickerConfirmBtn) {
        this.rootView = rootView;
        this.knowledgeFolderPickerBackBtn = knowledgeFolderPickerBackBtn;
        this.knowledgeFolderPickerIcon = knowledgeFolderPickerIcon;
        this.knowledgeFolderPickerTitle = knowledgeFolderPickerTitle;
        this.knowledgeFolderPickerCloseBtn = knowledgeFolderPickerCloseBtn;
        this.knowledgeFolderPickerRecyclerView = knowledgeFolderPickerRecyclerView;
        this.knowledgeFolderPickerLoading = knowledgeFolderPickerLoading;
        this.knowledgeFolderPickerTips = knowledgeFolderPickerTips;
        this.knowledgeFolderPickerCreateBtn = knowledgeFolderPickerCreateBtn;
        this.knowledgeFolderPickerConfirmBtn = knowledgeFolderPickerConfirmBtn;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the root is left detached and takes no layout params from a parent.
     */
    public static KnowledgeFolderPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KnowledgeFolderPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attach true the inflater would return parent rather than the new root; passing
        // false and adding by hand keeps bind working on the inflated root.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.knowledge_folder_picker, parent, false);
        // A true attachToParent needs a non-null parent, else addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KnowledgeFolderPickerBinding bind(View rootView) {
        // Overwritten by the block's first statement, so 0 never reaches getResourceName.
        int id = 0;
        // Each step sets id, looks it up and breaks on null. If the title is missing, for example,
        // the back button and icon were found, and id holds the title's id.
        missingId: {
            id = com.fenvetra.tiangong.R.id.knowledge_folder_picker_back_btn;
            ImageView knowledgeFolderPickerBackBtn = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeFolderPickerBackBtn == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_folder_picker_icon;
            ImageView knowledgeFolderPickerIcon = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeFolderPickerIcon == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_folder_picker_title;
            TextView knowledgeFolderPickerTitle = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeFolderPickerTitle == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_folder_picker_close_btn;
            ImageView knowledgeFolderPickerCloseBtn = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeFolderPickerCloseBtn == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_folder_picker_recycler_view;
            // A view of another class than the variable's under this id fails the inferred cast
            // with ClassCastException.
            RecyclerView knowledgeFolderPickerRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeFolderPickerRecyclerView == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_folder_picker_loading;
            ProgressBar knowledgeFolderPickerLoading = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeFolderPickerLoading == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_folder_picker_tips;
            TextView knowledgeFolderPickerTips = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeFolderPickerTips == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_folder_picker_create_btn;
            TextView knowledgeFolderPickerCreateBtn = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeFolderPickerCreateBtn == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_folder_picker_confirm_btn;
            TextView knowledgeFolderPickerConfirmBtn = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeFolderPickerConfirmBtn == null) {
                break missingId;
            }
            // The root is the bound view itself, cast rather than found; it must be a
            // LinearLayout.
            return new KnowledgeFolderPickerBinding((LinearLayout) rootView, knowledgeFolderPickerBackBtn, knowledgeFolderPickerIcon, knowledgeFolderPickerTitle, knowledgeFolderPickerCloseBtn, knowledgeFolderPickerRecyclerView, knowledgeFolderPickerLoading, knowledgeFolderPickerTips, knowledgeFolderPickerCreateBtn, knowledgeFolderPickerConfirmBtn);
        }
        // getResourceName throws Resources.NotFoundException if id is unknown to rootView's
        // resources, and that exception replaces this message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
