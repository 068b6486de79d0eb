/*
 * Gives typed access to the template detail layout through its seventeen named child views plus
 * the root. inflate creates the tree from LayoutIds.templateDetail and hands its root to bind.
 * bind finds each child by id beneath that root, from the top spacer down to the bottom spacer. It
 * then passes them positionally to the constructor, with the root cast to FrameLayout. A missing
 * child aborts binding with a NullPointerException naming the first absent id.
 */
package app.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

import app.resids.LayoutIds;
import app.resids.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 模板详情页布局的静态 inflate/bind。
 */
public final class TemplateDetailBinding implements ViewBinding {
    /**
     * The inflated root itself; getRoot returns it, and bind obtains it by casting rootView rather
     * than by an id lookup.
     */
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final Space bottomSpacer;

    @NonNull
    public final LinearLayout footerContainer;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView footerTitle;

    @NonNull
    public final LinearLayout headerContainer;

    @NonNull
    public final LinearLayout infoContainer;

    @NonNull
    public final TextView infoTitle;

    @NonNull
    public final ImageView previewImage;

    @NonNull
    public final RecyclerView pageList;

    @NonNull
    public final TextView priceLabel;

    @NonNull
    public final TextView priceValue;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final LinearLayout tagContainer;

    @NonNull
    public final ChipGroup tagGroup;

    @NonNull
    public final TextView title;

    @NonNull
    public final Space topSpacer;

    /**
     * Parameters follow the lookup order in bind, not the order the fields are declared in.
     * Several parameters are TextView or LinearLayout, so a swapped argument still compiles; match
     * positions against bind's constructor call when adding or moving a view.
     */
    public TemplateDetailBinding(
            @NonNull FrameLayout root,
            @NonNull Space topSpacer,
            @NonNull TextView title,
            @NonNull ImageButton backButton,
            @NonNull TextView subtitle,
            @NonNull LinearLayout headerContainer,
            @NonNull RecyclerView pageList,
            @NonNull LinearLayout infoContainer,
            @NonNull TextView infoTitle,
            @NonNull LinearLayout tagContainer,
            @NonNull ImageView previewImage,
            @NonNull TextView priceLabel,
            @NonNull TextView priceValue,
            @NonNull ChipGroup tagGroup,
            @NonNull TextView footerTitle,
            @NonNull LinearLayout footerContainer,
            @NonNull TextView footerText,
            @NonNull Space bottomSpacer) {
        this.root = root;
        this.topSpacer = topSpacer;
        this.title = title;
        this.backButton = backButton;
        this.subtitle = subtitle;
        this.headerContainer = headerContainer;
        this.pageList = pageList;
        this.infoContainer = infoContainer;
        this.infoTitle = infoTitle;
        this.tagContainer = tagContainer;
        this.previewImage = previewImage;
        this.priceLabel = priceLabel;
        this.priceValue = priceValue;
        this.tagGroup = tagGroup;
        this.footerTitle = footerTitle;
        this.footerContainer = footerContainer;
        this.footerText = footerText;
        this.bottomSpacer = bottomSpacer;
    }

    /**
     * Narrows the ViewBinding return type, so callers get the FrameLayout without casting.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Returns a binding whose seventeen children all exist; inflation or lookup failures propagate
     * as exceptions rather than as a null result.
     */
    @NonNull
    public static TemplateDetailBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here. Attaching is done on the next lines, so
        // parent must be non-null when attachToParent is true, otherwise addView throws
        // NullPointerException.
        View root = inflater.inflate(LayoutIds.templateDetail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TemplateDetailBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup, so when a lookup breaks out of the labelled block
        // it still holds the id that failed. The final throw turns that id into a resource name.
        int id;
        missingId:
        {
            // Lookups stop at the first null, so if several views are absent, for example both
            // topSpacer and bottomSpacer, only topSpacer is reported.
            id = ViewIds.topSpacer;
            Space topSpacer = (Space) ViewBindings.findChildViewById(rootView, id);
            if (topSpacer == null) {
                break missingId;
            }
            id = ViewIds.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = ViewIds.backButton;
            ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = ViewIds.subtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            // Containers are looked up by their own ids like leaf views, and only their presence
            // is checked, not their children.
            id = ViewIds.headerContainer;
            LinearLayout headerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (headerContainer == null) {
                break missingId;
            }
            id = ViewIds.pageList;
            RecyclerView pageList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (pageList == null) {
                break missingId;
            }
            id = ViewIds.infoContainer;
            LinearLayout infoContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (infoContainer == null) {
                break missingId;
            }
            id = ViewIds.infoTitle;
            TextView infoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (infoTitle == null) {
                break missingId;
            }
            id = ViewIds.tagContainer;
            LinearLayout tagContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (tagContainer == null) {
                break missingId;
            }
            id = ViewIds.previewImage;
            ImageView previewImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (previewImage == null) {
                break missingId;
            }
            id = ViewIds.priceLabel;
            TextView priceLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (priceLabel == null) {
                break missingId;
            }
            id = ViewIds.priceValue;
            TextView priceValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (priceValue == null) {
                break missingId;
            }
            id = ViewIds.tagGroup;
            // Each cast assumes the layout's view type; a view of another class under this id
            // throws ClassCastException here, before the null check runs.
            ChipGroup tagGroup = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
            if (tagGroup == null) {
                break missingId;
            }
            id = ViewIds.footerTitle;
            TextView footerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footerTitle == null) {
                break missingId;
            }
            id = ViewIds.footerContainer;
            LinearLayout footerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (footerContainer == null) {
                break missingId;
            }
            id = ViewIds.footerText;
            TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }
            id = ViewIds.bottomSpacer;
            Space bottomSpacer = (Space) ViewBindings.findChildViewById(rootView, id);
            if (bottomSpacer == null) {
                break missingId;
            }

            // Arguments mirror the constructor's parameter order. The root cast runs last, so a
            // non-FrameLayout root fails only after all seventeen children were found.
            return new TemplateDetailBinding((FrameLayout) rootView, topSpacer, title, backButton, subtitle,
                    headerContainer, pageList, infoContainer, infoTitle, tagContainer, previewImage, priceLabel,
                    priceValue, tagGroup, footerTitle, footerContainer, footerText, bottomSpacer);
        }
        // Reached only through a break; getResourceName turns the numeric id into its
        // package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
