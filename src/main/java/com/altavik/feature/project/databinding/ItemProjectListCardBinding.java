package com.altavik.feature.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.feature.project.ProjectAgentIconView;
import com.fenvetra.tiangong.R;

/**
 * Binding of one project card of the project list (item_project_list_card.xml).
 */
public final class ItemProjectListCardBinding implements ViewBinding {
    public final LinearLayout root;
    public final ProjectAgentIconView projectCardIcon;
    public final TextView subtitleText;
    public final ImageView projectCardFavorite;
    public final TextView projectCardTime;
    public final FrameLayout projectCardGeneratingGroup;
    public final LinearLayout projectCardInputChip;
    public final TextView titleText;
    public final LinearLayout projectCardOutputChip;
    public final TextView actionText;
    public final FrameLayout projectCardUnreadChip;
    public final TextView detailText;
    public final FrameLayout projectCardMoreSlot;

    private ItemProjectListCardBinding(LinearLayout root, ProjectAgentIconView projectCardIcon, TextView subtitleText,
            ImageView projectCardFavorite, TextView projectCardTime, FrameLayout projectCardGeneratingGroup,
            LinearLayout projectCardInputChip, TextView titleText, LinearLayout projectCardOutputChip, TextView actionText,
            FrameLayout projectCardUnreadChip, TextView detailText, FrameLayout projectCardMoreSlot) {
        this.root = root;
        this.projectCardIcon = projectCardIcon;
        this.subtitleText = subtitleText;
        this.projectCardFavorite = projectCardFavorite;
        this.projectCardTime = projectCardTime;
        this.projectCardGeneratingGroup = projectCardGeneratingGroup;
        this.projectCardInputChip = projectCardInputChip;
        this.titleText = titleText;
        this.projectCardOutputChip = projectCardOutputChip;
        this.actionText = actionText;
        this.projectCardUnreadChip = projectCardUnreadChip;
        this.detailText = detailText;
        this.projectCardMoreSlot = projectCardMoreSlot;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ItemProjectListCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.item_project_list_card, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ItemProjectListCardBinding bind(View rootView) {
        int id = R.id.project_card_icon;
        missingId: {
            ProjectAgentIconView projectCardIcon = ViewBindings.findChildViewById(rootView, id);
            if (projectCardIcon == null) break missingId;
            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) break missingId;
            id = R.id.project_card_favorite;
            ImageView projectCardFavorite = ViewBindings.findChildViewById(rootView, id);
            if (projectCardFavorite == null) break missingId;
            id = R.id.project_card_time;
            TextView projectCardTime = ViewBindings.findChildViewById(rootView, id);
            if (projectCardTime == null) break missingId;
            id = R.id.project_card_generating_group;
            FrameLayout projectCardGeneratingGroup = ViewBindings.findChildViewById(rootView, id);
            if (projectCardGeneratingGroup == null) break missingId;
            id = R.id.project_card_input_chip;
            LinearLayout projectCardInputChip = ViewBindings.findChildViewById(rootView, id);
            if (projectCardInputChip == null) break missingId;
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) break missingId;
            id = R.id.project_card_output_chip;
            LinearLayout projectCardOutputChip = ViewBindings.findChildViewById(rootView, id);
            if (projectCardOutputChip == null) break missingId;
            id = R.id.action_text;
            TextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) break missingId;
            id = R.id.project_card_unread_chip;
            FrameLayout projectCardUnreadChip = ViewBindings.findChildViewById(rootView, id);
            if (projectCardUnreadChip == null) break missingId;
            id = R.id.detail_text;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) break missingId;
            id = R.id.project_card_more_slot;
            FrameLayout projectCardMoreSlot = ViewBindings.findChildViewById(rootView, id);
            if (projectCardMoreSlot == null) break missingId;
            return new ItemProjectListCardBinding((LinearLayout) rootView, projectCardIcon, subtitleText,
                    projectCardFavorite, projectCardTime, projectCardGeneratingGroup, projectCardInputChip, titleText,
                    projectCardOutputChip, actionText, projectCardUnreadChip, detailText, projectCardMoreSlot);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
