/*
 * Holds direct references to the views of one download-task row, so callers can set its icon,
 * name, progress, completed and failed marks, and its cancel and retry actions without their own
 * lookups. A binding comes from `inflate`, which builds the row from its layout and then calls
 * `bind`, or from `bind` alone on a row that already exists. `bind` finds each child view by id
 * and builds the object only when all eight are present. Otherwise it throws, naming the first id
 * it could not find. The fields are final and set once, in the private constructor.
 */
package com.altavik.feature.knowledge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/item_knowledge_download_task.xml (KnowledgeDownloadDialog row)
 */
public final class ItemKnowledgeDownloadTaskBinding implements ViewBinding {
    /**
     * The same object as `knowledgeDownloadItemContainer`; `getRoot` returns it.
     */
    private final LinearLayout rootView;

    /** The row itself (the root view), which opens a completed download. */
    public final LinearLayout knowledgeDownloadItemContainer;

    public final ImageView knowledgeDownloadItemIcon;
    public final TextView knowledgeDownloadItemName;
    public final FrameLayout knowledgeDownloadItemProgressGroup;
    public final ProgressBar knowledgeDownloadItemProgress;
    public final ImageView knowledgeDownloadItemCompleted;
    public final ImageView knowledgeDownloadItemFailed;
    public final TextView knowledgeDownloadItemCancel;
    public final TextView knowledgeDownloadItemRetry;

    /**
     * Private, so instances come only from `bind`, after each view has been found.
     */
    private ItemKnowledgeDownloadTaskBinding(LinearLayout rootView, ImageView knowledgeDownloadItemIcon, TextView knowledgeDownloadItemName, FrameLayout knowledgeDownloadItemProgressGroup, ProgressBar knowledgeDownloadItemProgress, ImageView knowledgeDownloadItemCompleted, ImageView knowledgeDownloadItemFailed, TextView knowledgeDownloadItemCancel, TextView knowledgeDownloadItemRetry) {
        this.rootView = rootView;
        this.knowledgeDownloadItemContainer = rootView;
        this.knowledgeDownloadItemIcon = knowledgeDownloadItemIcon;
        this.knowledgeDownloadItemName = knowledgeDownloadItemName;
        this.knowledgeDownloadItemProgressGroup = knowledgeDownloadItemProgressGroup;
        this.knowledgeDownloadItemProgress = knowledgeDownloadItemProgress;
        this.knowledgeDownloadItemCompleted = knowledgeDownloadItemCompleted;
        this.knowledgeDownloadItemFailed = knowledgeDownloadItemFailed;
        this.knowledgeDownloadItemCancel = knowledgeDownloadItemCancel;
        this.knowledgeDownloadItemRetry = knowledgeDownloadItemRetry;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the row's root layout attributes get no parent layout params until the
     * caller adds it somewhere.
     */
    public static ItemKnowledgeDownloadTaskBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated with attach false and added by hand afterwards, so the view passed to
     * `bind` is the row itself rather than the parent, which its `LinearLayout` cast needs. A
     * non-null parent still lends the row its layout params.
     */
    public static ItemKnowledgeDownloadTaskBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.item_knowledge_download_task, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemKnowledgeDownloadTaskBinding bind(View rootView) {
        // Holds the id of the lookup in progress, so when a lookup fails and the block is left, it
        // names the missing view. The 0 start is overwritten before the first lookup.
        int id = 0;
        // Breaking out of this labelled block skips the constructor and falls through to the
        // throw. The lookups run in the order listed, and the first absent view stops the rest.
        missingId: {
            id = com.fenvetra.tiangong.R.id.knowledge_download_item_icon;
            // `findChildViewById` searches only beneath `rootView`'s children, so the root itself
            // is never matched. It returns null when no child has the id.
            ImageView knowledgeDownloadItemIcon = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeDownloadItemIcon == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_download_item_name;
            TextView knowledgeDownloadItemName = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeDownloadItemName == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_download_item_progress_group;
            FrameLayout knowledgeDownloadItemProgressGroup = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeDownloadItemProgressGroup == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_download_item_progress;
            ProgressBar knowledgeDownloadItemProgress = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeDownloadItemProgress == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_download_item_completed;
            ImageView knowledgeDownloadItemCompleted = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeDownloadItemCompleted == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_download_item_failed;
            ImageView knowledgeDownloadItemFailed = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeDownloadItemFailed == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_download_item_cancel;
            TextView knowledgeDownloadItemCancel = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeDownloadItemCancel == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_download_item_retry;
            TextView knowledgeDownloadItemRetry = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeDownloadItemRetry == null) {
                break missingId;
            }
            // The cast holds only while the layout's root is a `LinearLayout`; any other root type
            // throws `ClassCastException` here.
            return new ItemKnowledgeDownloadTaskBinding((LinearLayout) rootView, knowledgeDownloadItemIcon, knowledgeDownloadItemName, knowledgeDownloadItemProgressGroup, knowledgeDownloadItemProgress, knowledgeDownloadItemCompleted, knowledgeDownloadItemFailed, knowledgeDownloadItemCancel, knowledgeDownloadItemRetry);
        }
        // Turns the numeric id into its full resource name, so the message carries a readable name
        // rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout lacking any of the eight views fails here at bind time, not later when a field
        // is first used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
