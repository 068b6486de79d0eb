/*
 * Holds the views of one resource row (selection radio, file icon, name text, subtitle, progress
 * bar and retry action), so list code can fill them directly. `inflate` builds the row from its
 * layout and passes it to `bind`, which finds each of the six child views by id. If one is absent,
 * it throws, naming the first missing view. The root `LinearLayout` is also exposed as
 * `contentRow`. `KnowledgeListFragment`'s upload rows hide the radio and switch between the
 * progress bar and a failed subtitle.
 */
package com.altavik.feature.knowledge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.altavik.feature.knowledge.ui.view.ResourceProgressBar;

/**
 * View binding of layout/item_knowledge_resource.xml
 */
public final class ItemKnowledgeResourceBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The root view itself, set from the same object as `rootView`.
     */
    public final LinearLayout contentRow;
    public final ImageView knowledgeItemRadio;
    public final ImageView knowledgeItemIcon;
    /**
     * Found under the `knowledge_item_name` id; the upload rows put the file name in it.
     */
    public final TextView sizeText;
    public final TextView knowledgeItemSubtitle;
    public final ResourceProgressBar knowledgeItemProgress;
    public final TextView knowledgeItemRetry;

    private ItemKnowledgeResourceBinding(LinearLayout rootView, ImageView knowledgeItemRadio, ImageView knowledgeItemIcon,
            TextView sizeText, TextView knowledgeItemSubtitle, ResourceProgressBar knowledgeItemProgress,
            TextView knowledgeItemRetry) {
        this.rootView = rootView;
        this.contentRow = rootView;
        this.knowledgeItemRadio = knowledgeItemRadio;
        this.knowledgeItemIcon = knowledgeItemIcon;
        this.sizeText = sizeText;
        this.knowledgeItemSubtitle = knowledgeItemSubtitle;
        this.knowledgeItemProgress = knowledgeItemProgress;
        this.knowledgeItemRetry = knowledgeItemRetry;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Never lets the inflater attach, so `bind` always receives the row and not the parent. The
     * upload list passes this as `ItemKnowledgeResourceBinding::inflate`, so changing its
     * parameters affects that registration.
     */
    public static ItemKnowledgeResourceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.item_knowledge_resource, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemKnowledgeResourceBinding bind(View rootView) {
        int id = 0;
        // Each failed lookup breaks out of this block with `id` still holding the missing view's
        // id. Reaching the return means all six were found.
        missingId: {
            id = com.fenvetra.tiangong.R.id.knowledge_item_radio;
            ImageView knowledgeItemRadio = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeItemRadio == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_item_icon;
            ImageView knowledgeItemIcon = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeItemIcon == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_item_name;
            TextView sizeText = ViewBindings.findChildViewById(rootView, id);
            if (sizeText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_item_subtitle;
            TextView knowledgeItemSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeItemSubtitle == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_item_progress;
            // If the view under this id is not a `ResourceProgressBar`, the assignment throws
            // `ClassCastException` rather than breaking to the missing-id message.
            ResourceProgressBar knowledgeItemProgress = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeItemProgress == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_item_retry;
            TextView knowledgeItemRetry = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeItemRetry == null) {
                break missingId;
            }
            return new ItemKnowledgeResourceBinding((LinearLayout) rootView, knowledgeItemRadio, knowledgeItemIcon,
                    sizeText, knowledgeItemSubtitle, knowledgeItemProgress, knowledgeItemRetry);
        }
        // Converts the numeric id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
