/*
 * Binds the project detail shell layout, which nests five ChatStatusBinding sections, to typed
 * views. inflate inflates projectDetailShell, optionally attaches it, and hands the view to bind.
 * bind finds twenty-nine required children in a fixed order, binding each section with
 * ChatStatusBinding.bind as soon as its container view is found. It then casts the root and
 * returns one binding over thirty-one fields. The first missing view, at either level, aborts with
 * a NullPointerException naming its id.
 */
package app.ui.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.core.ui.loading.SkyLoadingView;

import app.evvaren.LayoutIds;
import app.evvaren.ViewIds;

public final class ProjectDetailShellBinding implements ViewBinding {

   /**
    * Same object as rootLayout, because bind passes the cast root for both parameters.
    */
   public final LinearLayout root;

   /**
    * Built by ChatStatusBinding.bind, so its six inner views are known to be present once this
    * binding exists; the other four section fields follow the same rule.
    */
   public final ChatStatusBinding emptySection;

   public final ChatStatusBinding errorSection;

   public final ChatStatusBinding titleBar;

   public final ChatStatusBinding footerSection;

   public final ChatStatusBinding statusSection;

   public final LinearLayout sidebarItem;

   public final ImageView icon;

   public final TextView textView;

   public final FrameLayout overlayContainer;

   public final ProgressBar progressBar;

   public final TextView countText;

   public final LinearLayout contentContainer;

   public final LinearLayout headerContainer;

   public final LinearLayout bodyContainer;

   public final LinearLayout actionContainer;

   public final ScrollView scrollView;

   public final LinearLayout scrollContent;

   public final TextView titleText;

   public final TextView subtitleText;

   public final LinearLayout inputRow;

   public final TextView inputLabel;

   public final EditText nameInput;

   public final SkyLoadingView loadingView;

   public final TextView hintText;

   public final LinearLayout secondaryInputRow;

   public final TextView secondaryInputLabel;

   public final EditText secondaryInput;

   /**
    * Not a child lookup: it holds the root cast to LinearLayout, the same reference as root.
    */
   public final LinearLayout rootLayout;

   public final TextView footerText;

   public final FrameLayout bottomContainer;

   /**
    * Assigns fields positionally with no checks. bind passes the same view for root and
    * rootLayout, so a direct caller should do the same to keep getRoot and rootLayout consistent.
    */
   public ProjectDetailShellBinding(LinearLayout root, ChatStatusBinding emptySection, ChatStatusBinding errorSection, ChatStatusBinding titleBar, ChatStatusBinding footerSection, ChatStatusBinding statusSection, LinearLayout sidebarItem, ImageView icon, TextView textView, FrameLayout overlayContainer, ProgressBar progressBar, TextView countText, LinearLayout contentContainer, LinearLayout headerContainer, LinearLayout bodyContainer, LinearLayout actionContainer, ScrollView scrollView, LinearLayout scrollContent, TextView titleText, TextView subtitleText, LinearLayout inputRow, TextView inputLabel, EditText nameInput, SkyLoadingView loadingView, TextView hintText, LinearLayout secondaryInputRow, TextView secondaryInputLabel, EditText secondaryInput, LinearLayout rootLayout, TextView footerText, FrameLayout bottomContainer) {
      this.root = root;
      this.emptySection = emptySection;
      this.errorSection = errorSection;
      this.titleBar = titleBar;
      this.footerSection = footerSection;
      this.statusSection = statusSection;
      this.sidebarItem = sidebarItem;
      this.icon = icon;
      this.textView = textView;
      this.overlayContainer = overlayContainer;
      this.progressBar = progressBar;
      this.countText = countText;
      this.contentContainer = contentContainer;
      this.headerContainer = headerContainer;
      this.bodyContainer = bodyContainer;
      this.actionContainer = actionContainer;
      this.scrollView = scrollView;
      this.scrollContent = scrollContent;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.inputRow = inputRow;
      this.inputLabel = inputLabel;
      this.nameInput = nameInput;
      this.loadingView = loadingView;
      this.hintText = hintText;
      this.secondaryInputRow = secondaryInputRow;
      this.secondaryInputLabel = secondaryInputLabel;
      this.secondaryInput = secondaryInput;
      this.rootLayout = rootLayout;
      this.footerText = footerText;
      this.bottomContainer = bottomContainer;
   }

   /**
    * Returns the root field, which is the same object as rootLayout.
    */
   @Override
   public LinearLayout getRoot() {
      return this.root;
   }

   /**
    * Lookups nest so they run strictly in field order and stop at the first missing view. Sections
    * are bound in the order empty, error, title bar, footer, status, and all five must succeed
    * before any plain child is looked up.
    */
   public static ProjectDetailShellBinding bind(View rootView) {
      // id is overwritten before each lookup, so at the failure point it holds the id that was not
      // found.
      int id = ViewIds.shellEmptySection;
      // Section containers are fetched as plain Views with no cast. Their type is checked only
      // inside ChatStatusBinding.bind, which casts the section root to LinearLayout.
      View emptySectionView = ViewBindings.findChildViewById(rootView, id);
      if (emptySectionView != null) {
         // A view missing inside the section throws from ChatStatusBinding.bind with the inner id,
         // such as statusLeadingIcon, rather than this outer id, and no later lookups run.
         ChatStatusBinding emptySection = ChatStatusBinding.bind(emptySectionView);
         id = ViewIds.shellErrorSection;
         View errorSectionView = ViewBindings.findChildViewById(rootView, id);
         if (errorSectionView != null) {
            ChatStatusBinding errorSection = ChatStatusBinding.bind(errorSectionView);
            id = ViewIds.shellTitleBar;
            View titleBarView = ViewBindings.findChildViewById(rootView, id);
            if (titleBarView != null) {
               ChatStatusBinding titleBar = ChatStatusBinding.bind(titleBarView);
               id = ViewIds.shellFooterSection;
               View footerSectionView = ViewBindings.findChildViewById(rootView, id);
               if (footerSectionView != null) {
                  ChatStatusBinding footerSection = ChatStatusBinding.bind(footerSectionView);
                  id = ViewIds.shellStatusSection;
                  View statusSectionView = ViewBindings.findChildViewById(rootView, id);
                  if (statusSectionView != null) {
                     ChatStatusBinding statusSection = ChatStatusBinding.bind(statusSectionView);
                     id = ViewIds.shellSidebarItem;
                     // From here on each result is cast directly; a view of the wrong class throws
                     // ClassCastException rather than the missing-view error.
                     LinearLayout sidebarItem = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                     if (sidebarItem != null) {
                        id = ViewIds.shellIcon;
                        ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (icon != null) {
                           id = ViewIds.shellTextView;
                           TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
                           if (textView != null) {
                              id = ViewIds.shellOverlayContainer;
                              FrameLayout overlayContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                              if (overlayContainer != null) {
                                 id = ViewIds.shellProgressBar;
                                 ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                 if (progressBar != null) {
                                    id = ViewIds.shellCountText;
                                    TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (countText != null) {
                                       id = ViewIds.shellContentContainer;
                                       LinearLayout contentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                       if (contentContainer != null) {
                                          id = ViewIds.shellHeaderContainer;
                                          LinearLayout headerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                          if (headerContainer != null) {
                                             id = ViewIds.shellBodyContainer;
                                             LinearLayout bodyContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                             if (bodyContainer != null) {
                                                id = ViewIds.shellActionContainer;
                                                LinearLayout actionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (actionContainer != null) {
                                                   id = ViewIds.shellScrollView;
                                                   ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                                                   if (scrollView != null) {
                                                      id = ViewIds.shellScrollContent;
                                                      LinearLayout scrollContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                      if (scrollContent != null) {
                                                         id = ViewIds.shellTitleText;
                                                         TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                         if (titleText != null) {
                                                            id = ViewIds.shellSubtitleText;
                                                            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (subtitleText != null) {
                                                               id = ViewIds.shellInputRow;
                                                               LinearLayout inputRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                               if (inputRow != null) {
                                                                  id = ViewIds.shellInputLabel;
                                                                  TextView inputLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                  if (inputLabel != null) {
                                                                     id = ViewIds.shellNameInput;
                                                                     EditText nameInput = (EditText) ViewBindings.findChildViewById(rootView, id);
                                                                     if (nameInput != null) {
                                                                        id = ViewIds.shellLoadingView;
                                                                        // The view at shellLoadingView must be a
                                                                        // SkyLoadingView instance or the cast throws.
                                                                        SkyLoadingView loadingView = (SkyLoadingView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (loadingView != null) {
                                                                           id = ViewIds.shellHintText;
                                                                           TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                           if (hintText != null) {
                                                                              id = ViewIds.shellSecondaryInputRow;
                                                                              LinearLayout secondaryInputRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                              if (secondaryInputRow != null) {
                                                                                 id = ViewIds.shellSecondaryInputLabel;
                                                                                 TextView secondaryInputLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                 if (secondaryInputLabel != null) {
                                                                                    id = ViewIds.shellSecondaryInput;
                                                                                    EditText secondaryInput = (EditText) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (secondaryInput != null) {
                                                                                       // The root cast happens here, between the
                                                                                       // secondaryInput and footerText lookups. If the root
                                                                                       // is not a LinearLayout, ClassCastException is
                                                                                       // thrown before footerText and bottomContainer are
                                                                                       // ever checked.
                                                                                       LinearLayout rootLayout = (LinearLayout) rootView;
                                                                                       id = ViewIds.shellFooterText;
                                                                                       TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                       if (footerText != null) {
                                                                                          id = ViewIds.shellBottomContainer;
                                                                                          FrameLayout bottomContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                          if (bottomContainer != null) {
                                                                                             // rootLayout is passed twice, once as root and once
                                                                                             // as rootLayout.
                                                                                             return new ProjectDetailShellBinding(rootLayout, emptySection, errorSection, titleBar, footerSection, statusSection, sidebarItem, icon, textView, overlayContainer, progressBar, countText, contentContainer, headerContainer, bodyContainer, actionContainer, scrollView, scrollContent, titleText, subtitleText, inputRow, inputLabel, nameInput, loadingView, hintText, secondaryInputRow, secondaryInputLabel, secondaryInput, rootLayout, footerText, bottomContainer);
                                                                                          }
                                                                                       }
                                                                                    }
                                                                                 }
                                                                              }
                                                                           }
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Example: if every view but footerText is present, id was last set to shellFooterText, that
      // lookup returned null, and the message names that resource. Failures inside a section never
      // reach this point, because ChatStatusBinding.bind throws its own exception first.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * With a null parent no parent LayoutParams are generated for the root, and the view is left
    * unattached.
    */
   public static ProjectDetailShellBinding inflate(LayoutInflater layoutInflater) {
      return ProjectDetailShellBinding.inflate(layoutInflater, null, false);
   }

   public static ProjectDetailShellBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // attachToRoot is always false so the inflater returns the layout root itself, which bind
      // expects; parent is still used for LayoutParams.
      View view = inflater.inflate(LayoutIds.projectDetailShell, parent, false);
      if (attachToParent) {
         // parent must be non-null when attachToParent is true, or this throws.
         parent.addView(view);
      }

      // bind can throw after the view was already added to parent.
      return ProjectDetailShellBinding.bind(view);
   }
}
