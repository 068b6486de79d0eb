/*
 * Resolves the 46 descendant views of the InputLayouts.mixedInput layout into final, typed fields,
 * so callers use them without their own lookups and casts. Control runs inflate, then bind, then
 * the constructor. inflate adds the layout to a parent and hands that parent to bind. bind looks
 * the ids up one after another under the given root, and only a complete set reaches the
 * constructor, which stores each reference. A failed lookup ends in a NullPointerException naming
 * the missing id, never in a partly filled object. Every field is final and assigned once, and
 * getRoot hands back the root that bind searched.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altavik.shared.input.mixed.AltavikMixedEditorView;

import app.chat.input.InputLayouts;
import app.chat.input.InputViewIds;

/**
 * Typed references to every view of InputLayouts.mixedInput, resolved once by bind. An instance is
 * built only after all 46 lookups succeed, so no field is null when bind or inflate returns.
 */
public final class MixedInputBinding implements androidx.viewbinding.ViewBinding {
   /**
    * Cast to LinearLayout from InputViewIds.attachmentRow, the 12th lookup in bind. When it is
    * missing, the error names attachmentRow and lookups 13 to 46 never run.
    */
   @NonNull
   public final LinearLayout attachmentRow;
   /**
    * Resolved 7th, before attachmentRow at 12th, although it is declared after it. Declaration
    * order says nothing about which missing view bind reports first.
    */
   @NonNull
   public final LinearLayout bottomBar;
   /**
    * 21st lookup, right after cameraButton. If both are missing, only cameraButton is named, and
    * cameraRow shows up in the error on the next bind once cameraButton exists.
    */
   @NonNull
   public final LinearLayout cameraRow;
   /**
    * 4th lookup. It shares the LinearLayout type with 17 other fields, so a layout that swaps its
    * id with another LinearLayout's id still binds without error, just to the other view.
    */
   @NonNull
   public final LinearLayout chipContainer;
   /**
    * 5th lookup, one of three HorizontalScrollView fields along with toolScroll and
    * keyboardScroll. A view of another class under this id fails the cast in bind and never
    * reaches this field.
    */
   @NonNull
   public final HorizontalScrollView chipScroll;
   /**
    * 6th lookup. It is searched only after leftActions through chipScroll have all been found.
    */
   @NonNull
   public final LinearLayout contentLayout;
   /**
    * Typed only as View, the widest type here, so any view class under InputViewIds.divider is
    * stored, and code that needs a subclass must cast it itself. 40th lookup.
    */
   @NonNull
   public final View divider;
   /**
    * 23rd lookup, directly after emojiButton.
    */
   @NonNull
   public final LinearLayout emojiRow;
   /**
    * The only field of the AltavikMixedEditorView type, resolved 8th. No other parameter shares
    * that type, so the compiler rejects a wrong argument in its constructor slot.
    */
   @NonNull
   public final AltavikMixedEditorView editor;
   /**
    * 9th lookup. editorFrame, gifFrame and keyboardFrame are the three FrameLayout fields, and any
    * two of them can be swapped in the constructor call without a compile error.
    */
   @NonNull
   public final FrameLayout editorFrame;
   /**
    * 17th lookup, directly before micButton. A missing fileRow leaves id at InputViewIds.fileRow
    * for the error message.
    */
   @NonNull
   public final LinearLayout fileRow;
   /**
    * 42nd lookup, taken between footerRow and footerButton.
    */
   @NonNull
   public final LinearLayout footer;
   /**
    * 43rd lookup. It is one of nine ImageButton fields, the largest group after the 18
    * LinearLayout fields.
    */
   @NonNull
   public final ImageButton footerButton;
   /**
    * 44th lookup. Only progress and hintLabel are resolved after it.
    */
   @NonNull
   public final LinearLayout footerLeft;
   /**
    * 41st lookup, the first after divider, so reaching it means every typed cast up to
    * keyboardLabel succeeded.
    */
   @NonNull
   public final LinearLayout footerRow;
   /**
    * 28th lookup. The gif views occupy lookups 27 to 32: gifLabel, gifButton, gifFrame, gifRow,
    * gifIcon, gifText.
    */
   @NonNull
   public final ImageButton gifButton;
   /**
    * 29th lookup. Example: if only this view is missing, lookups 1 to 28 succeed, id holds
    * InputViewIds.gifFrame, bind throws with its resource name, and lookups 30 to 46 are skipped.
    */
   @NonNull
   public final FrameLayout gifFrame;
   /**
    * 31st lookup, one of three ImageView fields with stickerIcon and keyboardIcon. An ImageButton
    * under this id would also pass the cast, because ImageButton extends ImageView.
    */
   @NonNull
   public final ImageView gifIcon;
   /**
    * 30th lookup, between gifFrame and gifIcon.
    */
   @NonNull
   public final LinearLayout gifRow;
   /**
    * 32nd lookup and the last of the gif views. It is one of seven TextView fields.
    */
   @NonNull
   public final TextView gifText;
   /**
    * 33rd lookup. It is the first of seven keyboard-named lookups, which end with keyboardLabel at
    * 39.
    */
   @NonNull
   public final ImageView keyboardIcon;
   /**
    * 16th lookup, between toolRow and fileRow.
    */
   @NonNull
   public final LinearLayout imageRow;
   /**
    * 46th and final lookup. Its success is the only path to the constructor, so a missing
    * hintLabel is reported only after all 45 earlier searches have run.
    */
   @NonNull
   public final TextView hintLabel;
   /**
    * 38th lookup, resolved just before keyboardLabel.
    */
   @NonNull
   public final FrameLayout keyboardFrame;
   /**
    * 35th lookup. keyboardRow and keyboardContainer are consecutive LinearLayout lookups, so a
    * layout that swaps their ids binds each field to the other view.
    */
   @NonNull
   public final LinearLayout keyboardContainer;
   /**
    * 39th lookup. It is the last typed cast before the uncast divider lookup.
    */
   @NonNull
   public final TextView keyboardLabel;
   /**
    * 34th lookup, directly after keyboardIcon.
    */
   @NonNull
   public final LinearLayout keyboardRow;
   /**
    * 36th lookup, the third HorizontalScrollView after chipScroll and toolScroll.
    */
   @NonNull
   public final HorizontalScrollView keyboardScroll;
   /**
    * 37th lookup. An ImageView that is not an ImageButton fails the cast under this id, while any
    * ImageButton subclass is accepted.
    */
   @NonNull
   public final ImageButton keyboardButton;
   /**
    * 2nd lookup, and the first ImageButton resolved.
    */
   @NonNull
   public final ImageButton leftButton;
   /**
    * 1st lookup. When rootView has no children or is not a ViewGroup, this is the id reported,
    * since nothing below the root can be found.
    */
   @NonNull
   public final LinearLayout leftActions;
   /**
    * 18th lookup. micButton and micLabel are resolved back to back.
    */
   @NonNull
   public final ImageButton micButton;
   /**
    * 19th lookup, typed TextView. An EditText or Button under this id would also pass the cast,
    * since both extend TextView.
    */
   @NonNull
   public final TextView micLabel;
   /**
    * The only ProgressBar field, resolved 45th. No other typed slot accepts it by mistake, but
    * divider and rootView, typed as View, would.
    */
   @NonNull
   public final ProgressBar progress;
   /**
    * 15th lookup, directly after toolScroll.
    */
   @NonNull
   public final LinearLayout toolRow;
   /**
    * 14th lookup, the second HorizontalScrollView after chipScroll.
    */
   @NonNull
   public final HorizontalScrollView toolScroll;
   /**
    * 13th lookup, right after attachmentRow.
    */
   @NonNull
   public final LinearLayout voiceRow;
   /**
    * This is the view bind was given. After inflate it is the parent, not a freshly inflated root.
    */
   @NonNull
   public final View rootView;
   /**
    * 20th lookup. It is declared among the later fields but resolved before cameraRow, emojiButton
    * and the three sticker views.
    */
   @NonNull
   public final ImageButton cameraButton;
   /**
    * 25th lookup, between stickerRow and stickerLabel.
    */
   @NonNull
   public final ImageView stickerIcon;
   /**
    * 26th lookup, the last sticker view before the gif lookups begin.
    */
   @NonNull
   public final TextView stickerLabel;
   /**
    * 24th lookup, the first of the three sticker views.
    */
   @NonNull
   public final LinearLayout stickerRow;
   /**
    * 22nd lookup. Reaching it means cameraButton and cameraRow were both found.
    */
   @NonNull
   public final ImageButton emojiButton;
   /**
    * 27th lookup. gifLabel and gifText are separate TextView fields under separate ids, so
    * swapping them in the constructor call compiles.
    */
   @NonNull
   public final TextView gifLabel;
   /**
    * 11th lookup, taken right after sendButton.
    */
   @NonNull
   public final TextView sendLabel;
   /**
    * 3rd lookup, after leftButton. Both are ImageButton, so a layout that swaps their ids binds
    * each field to the other without any error.
    */
   @NonNull
   public final ImageButton rightButton;
   /**
    * 10th lookup. Every view up to editorFrame must be found before this one is searched.
    */
   @NonNull
   public final ImageButton sendButton;

   /**
    * Parameter order follows the lookup order in bind, not the order the fields are declared in.
    * Many parameters share a type, such as LinearLayout, ImageButton or TextView, so swapped
    * arguments still compile and silently store the wrong view. Keep the call in bind aligned with
    * this list.
    */
   public MixedInputBinding(@NonNull View rootView, @NonNull LinearLayout leftActions, @NonNull ImageButton leftButton, @NonNull ImageButton rightButton, @NonNull LinearLayout chipContainer, @NonNull HorizontalScrollView chipScroll, @NonNull LinearLayout contentLayout, @NonNull LinearLayout bottomBar, @NonNull AltavikMixedEditorView editor, @NonNull FrameLayout editorFrame, @NonNull ImageButton sendButton, @NonNull TextView sendLabel, @NonNull LinearLayout attachmentRow, @NonNull LinearLayout voiceRow, @NonNull HorizontalScrollView toolScroll, @NonNull LinearLayout toolRow, @NonNull LinearLayout imageRow, @NonNull LinearLayout fileRow, @NonNull ImageButton micButton, @NonNull TextView micLabel, @NonNull ImageButton cameraButton, @NonNull LinearLayout cameraRow, @NonNull ImageButton emojiButton, @NonNull LinearLayout emojiRow, @NonNull LinearLayout stickerRow, @NonNull ImageView stickerIcon, @NonNull TextView stickerLabel, @NonNull TextView gifLabel, @NonNull ImageButton gifButton, @NonNull FrameLayout gifFrame, @NonNull LinearLayout gifRow, @NonNull ImageView gifIcon, @NonNull TextView gifText, @NonNull ImageView keyboardIcon, @NonNull LinearLayout keyboardRow, @NonNull LinearLayout keyboardContainer, @NonNull HorizontalScrollView keyboardScroll, @NonNull ImageButton keyboardButton, @NonNull FrameLayout keyboardFrame, @NonNull TextView keyboardLabel, @NonNull View divider, @NonNull LinearLayout footerRow, @NonNull LinearLayout footer, @NonNull ImageButton footerButton, @NonNull LinearLayout footerLeft, @NonNull ProgressBar progress, @NonNull TextView hintLabel) {
      // Plain assignments with no checks, because bind has already rejected any missing view.
      this.rootView = rootView;
      // Each assignment stores a reference to a view in the hierarchy under rootView. While this
      // binding is reachable, all of those views stay reachable too.
      this.leftActions = leftActions;
      this.leftButton = leftButton;
      this.rightButton = rightButton;
      this.chipContainer = chipContainer;
      // chipScroll, toolScroll and keyboardScroll are the three HorizontalScrollView parameters,
      // so a swap among them compiles.
      this.chipScroll = chipScroll;
      this.contentLayout = contentLayout;
      this.bottomBar = bottomBar;
      this.editor = editor;
      this.editorFrame = editorFrame;
      // Nine parameters are ImageButton. An ImageButton argument also fits the three ImageView
      // slots, because ImageButton extends ImageView.
      this.sendButton = sendButton;
      // Seven parameters are TextView, so a misplaced label argument among them is not caught by
      // the compiler.
      this.sendLabel = sendLabel;
      this.attachmentRow = attachmentRow;
      this.voiceRow = voiceRow;
      this.toolScroll = toolScroll;
      this.toolRow = toolRow;
      this.imageRow = imageRow;
      this.fileRow = fileRow;
      this.micButton = micButton;
      this.micLabel = micLabel;
      this.cameraButton = cameraButton;
      this.cameraRow = cameraRow;
      this.emojiButton = emojiButton;
      this.emojiRow = emojiRow;
      this.stickerRow = stickerRow;
      this.stickerIcon = stickerIcon;
      this.stickerLabel = stickerLabel;
      this.gifLabel = gifLabel;
      this.gifButton = gifButton;
      this.gifFrame = gifFrame;
      this.gifRow = gifRow;
      this.gifIcon = gifIcon;
      this.gifText = gifText;
      this.keyboardIcon = keyboardIcon;
      this.keyboardRow = keyboardRow;
      this.keyboardContainer = keyboardContainer;
      this.keyboardScroll = keyboardScroll;
      this.keyboardButton = keyboardButton;
      this.keyboardFrame = keyboardFrame;
      this.keyboardLabel = keyboardLabel;
      // divider and rootView are the two parameters typed View, so moving another view argument
      // into either slot still compiles.
      this.divider = divider;
      this.footerRow = footerRow;
      this.footer = footer;
      this.footerButton = footerButton;
      this.footerLeft = footerLeft;
      this.progress = progress;
      // Last assignment. Once the constructor returns, all 47 fields are set and, being final,
      // cannot change.
      this.hintLabel = hintLabel;
   }

   /**
    * Resolves each view under rootView in a fixed sequence and stops at the first one that is
    * missing, throwing with that view's resource name. The sequence only decides which missing
    * view gets reported.
    */
   @NonNull
   public static MixedInputBinding bind(@NonNull View rootView) {
      // id is overwritten before every lookup. When a lookup returns null, id still holds the id
      // that failed, and the message after the chain reads it.
      int id = InputViewIds.leftActions;
      // Each step casts the result to the field's type. A view that exists under the id but has
      // another class fails here with ClassCastException, not with the missing-view error.
      LinearLayout leftActions = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      // A null result skips every remaining lookup and falls through to the throw below.
      if (leftActions != null) {
         // From here each step follows one pattern: overwrite id, look it up, cast, then test for
         // null before nesting one level deeper.
         id = InputViewIds.leftButton;
         // findChildViewById searches the children of rootView and their descendants, not rootView
         // itself, so an id placed on rootView is reported missing. If an id occurs more than
         // once, the first match the search meets is returned.
         ImageButton leftButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
         // Each nested block keeps the earlier locals in scope, so the innermost block can pass
         // all 46 to the constructor.
         if (leftButton != null) {
            id = InputViewIds.rightButton;
            ImageButton rightButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rightButton != null) {
               id = InputViewIds.chipContainer;
               LinearLayout chipContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
               if (chipContainer != null) {
                  id = InputViewIds.chipScroll;
                  HorizontalScrollView chipScroll = (HorizontalScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                  if (chipScroll != null) {
                     id = InputViewIds.contentLayout;
                     LinearLayout contentLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                     if (contentLayout != null) {
                        // 7th id. A null bottomBar leaves lookups 8 to 46 unrun.
                        id = InputViewIds.bottomBar;
                        LinearLayout bottomBar = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (bottomBar != null) {
                           // id is set before the lookup, so a null editor reports
                           // InputViewIds.editor. A failed cast throws before the null test and
                           // never reaches the message code.
                           id = InputViewIds.editor;
                           // The layout must declare this id as a AltavikMixedEditorView, or the
                           // cast fails.
                           AltavikMixedEditorView editor = (AltavikMixedEditorView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                           // A null here is the 8th lookup failing, and lookups 9 to 46 are
                           // skipped.
                           if (editor != null) {
                              id = InputViewIds.editorFrame;
                              FrameLayout editorFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                              if (editorFrame != null) {
                                 id = InputViewIds.sendButton;
                                 ImageButton sendButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                 if (sendButton != null) {
                                    id = InputViewIds.sendLabel;
                                    TextView sendLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (sendLabel != null) {
                                       // Lookups 12 to 17 resolve attachmentRow, voiceRow,
                                       // toolScroll, toolRow, imageRow and fileRow in that order.
                                       id = InputViewIds.attachmentRow;
                                       LinearLayout attachmentRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                       if (attachmentRow != null) {
                                          id = InputViewIds.voiceRow;
                                          LinearLayout voiceRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                          if (voiceRow != null) {
                                             id = InputViewIds.toolScroll;
                                             HorizontalScrollView toolScroll = (HorizontalScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                             if (toolScroll != null) {
                                                id = InputViewIds.toolRow;
                                                LinearLayout toolRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                if (toolRow != null) {
                                                   id = InputViewIds.imageRow;
                                                   LinearLayout imageRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                   if (imageRow != null) {
                                                      id = InputViewIds.fileRow;
                                                      LinearLayout fileRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                      if (fileRow != null) {
                                                         // Lookups 18 to 23 alternate ImageButton lookups
                                                         // with TextView or LinearLayout lookups: micButton,
                                                         // micLabel, cameraButton, cameraRow, emojiButton,
                                                         // emojiRow.
                                                         id = InputViewIds.micButton;
                                                         ImageButton micButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                         if (micButton != null) {
                                                            id = InputViewIds.micLabel;
                                                            TextView micLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                            if (micLabel != null) {
                                                               id = InputViewIds.cameraButton;
                                                               ImageButton cameraButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                               if (cameraButton != null) {
                                                                  id = InputViewIds.cameraRow;
                                                                  LinearLayout cameraRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                  if (cameraRow != null) {
                                                                     id = InputViewIds.emojiButton;
                                                                     ImageButton emojiButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                     if (emojiButton != null) {
                                                                        id = InputViewIds.emojiRow;
                                                                        LinearLayout emojiRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                        if (emojiRow != null) {
                                                                           // Lookups 24 to 26 resolve stickerRow, stickerIcon
                                                                           // and stickerLabel.
                                                                           id = InputViewIds.stickerRow;
                                                                           LinearLayout stickerRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                           if (stickerRow != null) {
                                                                              id = InputViewIds.stickerIcon;
                                                                              ImageView stickerIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                              if (stickerIcon != null) {
                                                                                 id = InputViewIds.stickerLabel;
                                                                                 TextView stickerLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                 if (stickerLabel != null) {
                                                                                    // Lookups 27 to 32 resolve the six gif views.
                                                                                    // gifLabel is searched before gifButton even though
                                                                                    // its field is declared much later.
                                                                                    id = InputViewIds.gifLabel;
                                                                                    TextView gifLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                    if (gifLabel != null) {
                                                                                       id = InputViewIds.gifButton;
                                                                                       ImageButton gifButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                       if (gifButton != null) {
                                                                                          id = InputViewIds.gifFrame;
                                                                                          FrameLayout gifFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                          if (gifFrame != null) {
                                                                                             id = InputViewIds.gifRow;
                                                                                             LinearLayout gifRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                             if (gifRow != null) {
                                                                                                id = InputViewIds.gifIcon;
                                                                                                ImageView gifIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                if (gifIcon != null) {
                                                                                                   id = InputViewIds.gifText;
                                                                                                   TextView gifText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                   if (gifText != null) {
                                                                                                      // Lookups 33 to 39 resolve the seven keyboard views,
                                                                                                      // ending with keyboardLabel.
                                                                                                      id = InputViewIds.keyboardIcon;
                                                                                                      ImageView keyboardIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                      if (keyboardIcon != null) {
                                                                                                         id = InputViewIds.keyboardRow;
                                                                                                         LinearLayout keyboardRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                         if (keyboardRow != null) {
                                                                                                            id = InputViewIds.keyboardContainer;
                                                                                                            LinearLayout keyboardContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (keyboardContainer != null) {
                                                                                                               id = InputViewIds.keyboardScroll;
                                                                                                               HorizontalScrollView keyboardScroll = (HorizontalScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                               if (keyboardScroll != null) {
                                                                                                                  id = InputViewIds.keyboardButton;
                                                                                                                  ImageButton keyboardButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                                  if (keyboardButton != null) {
                                                                                                                     id = InputViewIds.keyboardFrame;
                                                                                                                     FrameLayout keyboardFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                                     if (keyboardFrame != null) {
                                                                                                                        id = InputViewIds.keyboardLabel;
                                                                                                                        TextView keyboardLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (keyboardLabel != null) {
                                                                                                                           // id moves to the divider id before its lookup, so a
                                                                                                                           // missing divider is reported under its own name
                                                                                                                           // even though no cast follows.
                                                                                                                           id = InputViewIds.divider;
                                                                                                                           // divider is kept as a plain View, so any view class
                                                                                                                           // is accepted for this id.
                                                                                                                           View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                                           // Only null can stop the chain here. With no cast,
                                                                                                                           // no ClassCastException is possible for this id.
                                                                                                                           if (divider != null) {
                                                                                                                              // Lookups 41 to 44 resolve footerRow, footer,
                                                                                                                              // footerButton and footerLeft.
                                                                                                                              id = InputViewIds.footerRow;
                                                                                                                              LinearLayout footerRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                                              if (footerRow != null) {
                                                                                                                                 id = InputViewIds.footer;
                                                                                                                                 LinearLayout footer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                                                 if (footer != null) {
                                                                                                                                    id = InputViewIds.footerButton;
                                                                                                                                    ImageButton footerButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (footerButton != null) {
                                                                                                                                       id = InputViewIds.footerLeft;
                                                                                                                                       LinearLayout footerLeft = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                                                       if (footerLeft != null) {
                                                                                                                                          // 45th lookup. Any ProgressBar subclass under this
                                                                                                                                          // id passes the cast.
                                                                                                                                          id = InputViewIds.progress;
                                                                                                                                          ProgressBar progress = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                                                          if (progress != null) {
                                                                                                                                             // Looked up by InputViewIds.hintLabel. The recording
                                                                                                                                             // layout's label uses a different id.
                                                                                                                                             id = InputViewIds.hintLabel;
                                                                                                                                             // Last lookup. If it fails, id keeps
                                                                                                                                             // InputViewIds.hintLabel and the throw after the
                                                                                                                                             // chain names it.
                                                                                                                                             TextView hintLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                                                             // Example: with every view present, all 46 tests
                                                                                                                                             // pass and this block returns. With only hintLabel
                                                                                                                                             // missing, control leaves the nested blocks without
                                                                                                                                             // returning and reaches the throw.
                                                                                                                                             if (hintLabel != null) {
                                                                                                                                                // Reached only when all 46 lookups returned
                                                                                                                                                // non-null. The argument order must match the
                                                                                                                                                // constructor's parameter list exactly.
                                                                                                                                                return new MixedInputBinding(
                                                                                                                                                   rootView,
                                                                                                                                                   leftActions,
                                                                                                                                                   leftButton,
                                                                                                                                                   rightButton,
                                                                                                                                                   chipContainer,
                                                                                                                                                   chipScroll,
                                                                                                                                                   contentLayout,
                                                                                                                                                   bottomBar,
                                                                                                                                                   editor,
                                                                                                                                                   editorFrame,
                                                                                                                                                   sendButton,
                                                                                                                                                   sendLabel,
                                                                                                                                                   attachmentRow,
                                                                                                                                                   voiceRow,
                                                                                                                                                   toolScroll,
                                                                                                                                                   toolRow,
                                                                                                                                                   imageRow,
                                                                                                                                                   fileRow,
                                                                                                                                                   micButton,
                                                                                                                                                   micLabel,
                                                                                                                                                   cameraButton,
                                                                                                                                                   cameraRow,
                                                                                                                                                   emojiButton,
                                                                                                                                                   emojiRow,
                                                                                                                                                   stickerRow,
                                                                                                                                                   stickerIcon,
                                                                                                                                                   stickerLabel,
                                                                                                                                                   gifLabel,
                                                                                                                                                   gifButton,
                                                                                                                                                   gifFrame,
                                                                                                                                                   gifRow,
                                                                                                                                                   gifIcon,
                                                                                                                                                   gifText,
                                                                                                                                                   keyboardIcon,
                                                                                                                                                   keyboardRow,
                                                                                                                                                   keyboardContainer,
                                                                                                                                                   keyboardScroll,
                                                                                                                                                   keyboardButton,
                                                                                                                                                   keyboardFrame,
                                                                                                                                                   keyboardLabel,
                                                                                                                                                   divider,
                                                                                                                                                   footerRow,
                                                                                                                                                   footer,
                                                                                                                                                   footerButton,
                                                                                                                                                   footerLeft,
                                                                                                                                                   progress,
                                                                                                                                                   hintLabel
                                                                                                                                                );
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

      // Runs only when the chain stopped early, so id names the view that was missing.
      // getResourceName throws Resources.NotFoundException for an id that is not a valid resource,
      // and that exception would replace the message below.
      String missingId = rootView.getResources().getResourceName(id);
      // The message ends with the full resource name in package:type/entry form.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   /**
    * Inflates the layout straight into parent and then binds against parent itself.
    */
   @NonNull
   public static MixedInputBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
      // The null check stays despite @NonNull, because the annotation does not stop a null at
      // runtime. The exception carries "parent" as its message.
      if (parent != null) {
         // With a non-null root, the two-argument inflate attaches the inflated views to parent.
         inflater.inflate(InputLayouts.mixedInput, parent);
         // Lookups start at parent, so they cover everything under parent, not only the views just
         // inflated.
         return bind(parent);
      } else {
         // Thrown before the inflater is used, so a null parent inflates nothing and bind never
         // runs.
         throw new NullPointerException("parent");
      }
   }

   /**
    * Implements the one method of ViewBinding. The field is final, so every call returns the same
    * view, and code holding only the interface sees the root that bind searched.
    */
   @Override
   @NonNull
   public View getRoot() {
      // Returns the view passed to bind, which for inflate is parent.
      return this.rootView;
   }
}
