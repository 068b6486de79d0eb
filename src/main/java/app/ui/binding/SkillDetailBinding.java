/*
 * Wraps an already-inflated skill detail layout so its parts can be reached through typed fields.
 * The caller inflates the layout and passes its root to bind. bind looks up each of the eighteen
 * required child views by id, in field order, and stops at the first one it cannot find. If all
 * are found it builds an instance holding them plus the root; otherwise it throws, naming that
 * view's resource. The instance only stores references, and getRoot hands back the FrameLayout
 * root for display or attachment.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.feature.home_input.skill.HomeSkillStarRating;

import app.home.input.ViewIds;

public final class SkillDetailBinding implements ViewBinding {
   /**
    * The root handed to bind, stored as a FrameLayout; it is the value getRoot returns.
    */
   public final FrameLayout rootView;

   public final Space spacer;

   public final FrameLayout headerContainer;

   public final TextView actionText;

   public final TextView authorText;

   public final LinearLayout actionContainer;

   public final LinearLayout bottomBar;

   public final ImageView iconView;

   public final TextView descriptionText;

   public final TextView levelText;

   public final TextView nameText;

   public final TextView ratingText;

   public final LinearLayout commentContainer;

   public final LinearLayout infoContainer;

   public final HomeSkillStarRating starRating;

   public final NestedScrollView scrollView;

   public final LinearLayout tagsContainer;

   public final TextView titleText;

   public final FrameLayout contentContainer;

   /**
    * Stores each reference exactly as given and does no null checks of its own; only bind
    * guarantees that every field is non-null.
    */
   public SkillDetailBinding(FrameLayout rootView, Space spacer, FrameLayout headerContainer,
       TextView actionText, TextView authorText, LinearLayout actionContainer,
       LinearLayout bottomBar, ImageView iconView, TextView descriptionText, TextView levelText,
       TextView nameText, TextView ratingText, LinearLayout commentContainer,
       LinearLayout infoContainer, HomeSkillStarRating starRating, NestedScrollView scrollView,
       LinearLayout tagsContainer, TextView titleText, FrameLayout contentContainer) {
     this.rootView = rootView;
     this.spacer = spacer;
     this.headerContainer = headerContainer;
     this.actionText = actionText;
     this.authorText = authorText;
     this.actionContainer = actionContainer;
     this.bottomBar = bottomBar;
     this.iconView = iconView;
     this.descriptionText = descriptionText;
     this.levelText = levelText;
     this.nameText = nameText;
     this.ratingText = ratingText;
     this.commentContainer = commentContainer;
     this.infoContainer = infoContainer;
     this.starRating = starRating;
     this.scrollView = scrollView;
     this.tagsContainer = tagsContainer;
     this.titleText = titleText;
     this.contentContainer = contentContainer;
   }

   @Override
   public FrameLayout getRoot() {
     return rootView;
   }

   /**
    * Each step writes the id it is about to search before looking it up. So when a lookup returns
    * null and the break leaves the labeled block, id still names the missing view. Example: if
    * headerContainer is absent, spacer passes, id becomes ViewIds.headerContainer, the lookup
    * returns null, and the error reports that id's resource name.
    */
   public static SkillDetailBinding bind(View rootView) {
     int id;
     // The only normal way out of this block is the return at its end; every break means a
     // required view was not found.
     missingId: {
       id = ViewIds.spacer;
       // findChildViewById searches the views below rootView and returns null when none has this
       // id, which triggers the break.
       Space spacer = ViewBindings.findChildViewById(rootView, id);
       if (spacer == null) {
         break missingId;
       }

       id = ViewIds.headerContainer;
       FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
       if (headerContainer == null) {
         break missingId;
       }

       id = ViewIds.actionText;
       TextView actionText = ViewBindings.findChildViewById(rootView, id);
       if (actionText == null) {
         break missingId;
       }

       id = ViewIds.authorText;
       TextView authorText = ViewBindings.findChildViewById(rootView, id);
       if (authorText == null) {
         break missingId;
       }

       id = ViewIds.actionContainer;
       LinearLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
       if (actionContainer == null) {
         break missingId;
       }

       id = ViewIds.bottomBar;
       LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
       if (bottomBar == null) {
         break missingId;
       }

       id = ViewIds.iconView;
       ImageView iconView = ViewBindings.findChildViewById(rootView, id);
       if (iconView == null) {
         break missingId;
       }

       id = ViewIds.descriptionText;
       TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
       if (descriptionText == null) {
         break missingId;
       }

       id = ViewIds.levelText;
       TextView levelText = ViewBindings.findChildViewById(rootView, id);
       if (levelText == null) {
         break missingId;
       }

       id = ViewIds.nameText;
       TextView nameText = ViewBindings.findChildViewById(rootView, id);
       if (nameText == null) {
         break missingId;
       }

       id = ViewIds.ratingText;
       TextView ratingText = ViewBindings.findChildViewById(rootView, id);
       if (ratingText == null) {
         break missingId;
       }

       id = ViewIds.commentContainer;
       LinearLayout commentContainer = ViewBindings.findChildViewById(rootView, id);
       if (commentContainer == null) {
         break missingId;
       }

       id = ViewIds.infoContainer;
       LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
       if (infoContainer == null) {
         break missingId;
       }

       id = ViewIds.starRating;
       // The lookup is typed: if the view carrying this id is not a HomeSkillStarRating, the
       // assignment fails with a ClassCastException instead of the missing-view error.
       HomeSkillStarRating starRating = ViewBindings.findChildViewById(rootView, id);
       if (starRating == null) {
         break missingId;
       }

       id = ViewIds.scrollView;
       NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
       if (scrollView == null) {
         break missingId;
       }

       id = ViewIds.tagsContainer;
       LinearLayout tagsContainer = ViewBindings.findChildViewById(rootView, id);
       if (tagsContainer == null) {
         break missingId;
       }

       id = ViewIds.titleText;
       TextView titleText = ViewBindings.findChildViewById(rootView, id);
       if (titleText == null) {
         break missingId;
       }

       id = ViewIds.contentContainer;
       FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
       if (contentContainer == null) {
         break missingId;
       }

       // The cast requires the layout root to be a FrameLayout; any other root type throws
       // ClassCastException here, after all the lookups have succeeded.
       return new SkillDetailBinding((FrameLayout) rootView, spacer, headerContainer, actionText,
           authorText, actionContainer, bottomBar, iconView, descriptionText, levelText, nameText,
           ratingText, commentContainer, infoContainer, starRating, scrollView, tagsContainer,
           titleText, contentContainer);
     }
     // Reached only through a break. It turns the numeric id of the first missing view into its
     // resource name for the exception message.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
