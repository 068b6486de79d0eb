/*
 * Binds the chat composer layout to typed view references. inflate inflates the chatComposer
 * layout, optionally adds it to a parent, and passes the view to bind. bind looks up twenty-four
 * required children by id in a fixed order. It returns a binding holding all of them plus the
 * FrameLayout root, or throws on the first one that is missing. The binding keeps no other state;
 * its fields are final references into that one view tree.
 */
package app.ui.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.core.markdown.SkyMarkdownView;
import com.altavik.core.ui.loading.SkyLoadingView;
import com.altavik.feature.evvaren.ui.EvvaRenMemorySwitchView;

import app.evvaren.LayoutIds;
import app.evvaren.ViewIds;

public final class ChatComposerBinding implements ViewBinding {

   /**
    * This is the layout's own root, not a looked-up child. bind casts rootView to FrameLayout, so
    * a layout with another root type fails with ClassCastException, and only after all twenty-four
    * lookups succeed.
    */
   public final FrameLayout root;

   public final LinearLayout inputContainer;

   public final EditText messageInput;

   public final LinearLayout codeBlockContainer;

   public final ImageButton attachButton;

   public final TextView captionText;

   public final TextView hintTextView;

   public final ImageButton linkButton;

   public final TextView statusText;

   public final ImageButton voiceButton;

   public final TextView titleText;

   public final TextView subtitleText;

   public final LinearLayout suggestionContainer;

   public final TextView summaryText;

   public final LinearLayout replyContainer;

   public final LinearLayout actionRow;

   public final TextView actionText;

   /**
    * Custom view types such as this loading view are cast directly in bind, so the view at this id
    * must be an instance of the class.
    */
   public final SkyLoadingView sendLoadingView;

   public final SkyMarkdownView markdownView;

   public final LinearLayout markdownContainer;

   public final ScrollView historyScrollView;

   /**
    * Same rule as the other custom types: a view of another class at this id throws
    * ClassCastException rather than the missing-view error.
    */
   public final EvvaRenMemorySwitchView memorySwitchView;

   public final TextView memoryLabel;

   public final LinearLayout memorySwitchControl;

   public final LinearLayout footerContainer;

   /**
    * Assigns fields in parameter order with no checks; only bind guarantees every reference is
    * non-null and correctly typed. Arguments are positional, so swapping two of the same type,
    * such as two TextViews, compiles without complaint.
    */
   public ChatComposerBinding(FrameLayout root, LinearLayout inputContainer, EditText messageInput, LinearLayout codeBlockContainer, ImageButton attachButton, TextView captionText, TextView hintTextView, ImageButton linkButton, TextView statusText, ImageButton voiceButton, TextView titleText, TextView subtitleText, LinearLayout suggestionContainer, TextView summaryText, LinearLayout replyContainer, LinearLayout actionRow, TextView actionText, SkyLoadingView sendLoadingView, SkyMarkdownView markdownView, LinearLayout markdownContainer, ScrollView historyScrollView, EvvaRenMemorySwitchView memorySwitchView, TextView memoryLabel, LinearLayout memorySwitchControl, LinearLayout footerContainer) {
      this.root = root;
      this.inputContainer = inputContainer;
      this.messageInput = messageInput;
      this.codeBlockContainer = codeBlockContainer;
      this.attachButton = attachButton;
      this.captionText = captionText;
      this.hintTextView = hintTextView;
      this.linkButton = linkButton;
      this.statusText = statusText;
      this.voiceButton = voiceButton;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.suggestionContainer = suggestionContainer;
      this.summaryText = summaryText;
      this.replyContainer = replyContainer;
      this.actionRow = actionRow;
      this.actionText = actionText;
      this.sendLoadingView = sendLoadingView;
      this.markdownView = markdownView;
      this.markdownContainer = markdownContainer;
      this.historyScrollView = historyScrollView;
      this.memorySwitchView = memorySwitchView;
      this.memoryLabel = memoryLabel;
      this.memorySwitchControl = memorySwitchControl;
      this.footerContainer = footerContainer;
   }

   /**
    * Satisfies ViewBinding by returning the same FrameLayout held in root, with no further lookup.
    */
   @Override
   public FrameLayout getRoot() {
      return this.root;
   }

   /**
    * Each step looks up one id, casts the result, and nests the next step inside a non-null check.
    * The lookups therefore run strictly in field order and stop at the first null.
    */
   public static ChatComposerBinding bind(View rootView) {
      // id is overwritten before each lookup, so when one fails it still holds the id that was not
      // found, and the error message reports it.
      int id = ViewIds.composerInputContainer;
      // ViewBindings.findChildViewById searches the root's descendants, not the root itself, and
      // returns null when nothing matches. A match of the wrong class throws ClassCastException at
      // the cast instead.
      LinearLayout inputContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputContainer != null) {
         id = ViewIds.composerMessageInput;
         EditText messageInput = (EditText) ViewBindings.findChildViewById(rootView, id);
         if (messageInput != null) {
            id = ViewIds.composerCodeBlockContainer;
            LinearLayout codeBlockContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (codeBlockContainer != null) {
               id = ViewIds.composerAttachButton;
               ImageButton attachButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
               if (attachButton != null) {
                  id = ViewIds.composerCaptionText;
                  TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
                  if (captionText != null) {
                     id = ViewIds.composerHintText;
                     TextView hintTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
                     if (hintTextView != null) {
                        id = ViewIds.composerLinkButton;
                        ImageButton linkButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                        if (linkButton != null) {
                           id = ViewIds.composerStatusText;
                           TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
                           if (statusText != null) {
                              id = ViewIds.composerVoiceButton;
                              ImageButton voiceButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                              if (voiceButton != null) {
                                 id = ViewIds.composerTitleText;
                                 TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                 if (titleText != null) {
                                    id = ViewIds.composerSubtitleText;
                                    TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (subtitleText != null) {
                                       id = ViewIds.composerSuggestionContainer;
                                       LinearLayout suggestionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                       if (suggestionContainer != null) {
                                          id = ViewIds.composerSummaryText;
                                          TextView summaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                          if (summaryText != null) {
                                             id = ViewIds.composerReplyContainer;
                                             LinearLayout replyContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                             if (replyContainer != null) {
                                                id = ViewIds.composerActionRow;
                                                LinearLayout actionRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (actionRow != null) {
                                                   id = ViewIds.composerActionText;
                                                   TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                   if (actionText != null) {
                                                      id = ViewIds.composerSendLoadingView;
                                                      SkyLoadingView sendLoadingView = (SkyLoadingView) ViewBindings.findChildViewById(rootView, id);
                                                      if (sendLoadingView != null) {
                                                         id = ViewIds.composerMarkdownView;
                                                         SkyMarkdownView markdownView = (SkyMarkdownView) ViewBindings.findChildViewById(rootView, id);
                                                         if (markdownView != null) {
                                                            id = ViewIds.composerMarkdownContainer;
                                                            LinearLayout markdownContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (markdownContainer != null) {
                                                               id = ViewIds.composerHistoryScrollView;
                                                               ScrollView historyScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                                                               if (historyScrollView != null) {
                                                                  id = ViewIds.composerMemorySwitchView;
                                                                  EvvaRenMemorySwitchView memorySwitchView = (EvvaRenMemorySwitchView) ViewBindings.findChildViewById(rootView, id);
                                                                  if (memorySwitchView != null) {
                                                                     id = ViewIds.composerMemoryLabel;
                                                                     TextView memoryLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                     if (memoryLabel != null) {
                                                                        id = ViewIds.composerMemorySwitchControl;
                                                                        LinearLayout memorySwitchControl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                        if (memorySwitchControl != null) {
                                                                           id = ViewIds.composerFooterContainer;
                                                                           LinearLayout footerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                           if (footerContainer != null) {
                                                                              // Reached only when all twenty-four lookups
                                                                              // succeeded; the FrameLayout cast of the root is the
                                                                              // last step that can fail.
                                                                              return new ChatComposerBinding((FrameLayout) rootView, inputContainer, messageInput, codeBlockContainer, attachButton, captionText, hintTextView, linkButton, statusText, voiceButton, titleText, subtitleText, suggestionContainer, summaryText, replyContainer, actionRow, actionText, sendLoadingView, markdownView, markdownContainer, historyScrollView, memorySwitchView, memoryLabel, memorySwitchControl, footerContainer);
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

      // Example: if composerMessageInput is absent, inputContainer is found and id becomes
      // composerMessageInput. That lookup returns null, every enclosing if falls through, and the
      // message names that resource. getResourceName itself throws Resources.NotFoundException for
      // an id with no resource.
      String resourceName = rootView.getResources().getResourceName(id);
      // A missing view surfaces as a NullPointerException carrying the resource name, so callers
      // never receive a partially bound composer.
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * With a null parent the inflater creates no parent LayoutParams for the root, and nothing is
    * attached.
    */
   public static ChatComposerBinding inflate(LayoutInflater layoutInflater) {
      return ChatComposerBinding.inflate(layoutInflater, null, false);
   }

   public static ChatComposerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Always inflated with attachToRoot false, so the returned view is the layout root that bind
      // needs; attaching happens separately below. Passing parent still lets the inflater build
      // LayoutParams suited to it.
      View view = inflater.inflate(LayoutIds.chatComposer, parent, false);
      if (attachToParent) {
         // parent must be non-null whenever attachToParent is true, or this call throws.
         parent.addView(view);
      }

      // bind can still throw after the view has already been added to parent.
      return ChatComposerBinding.bind(view);
   }
}
