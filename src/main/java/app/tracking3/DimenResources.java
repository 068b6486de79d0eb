/*
 * Holds dimension values as public static int fields for the knowledge screens to read: one group
 * of letter-named fields set from fixed literals, and one group of descriptive names copied from
 * the app's R.dimen class when this class initializes. No field is final, so any code may reassign
 * one and every later reader sees the new value.
 */
package app.tracking3;

public abstract class DimenResources {
  /**
   * The letter-named values run in ascending order, and none repeats within this group.
   */
  public static int dimenA = 2131166256;
  public static int dimenB = 2131166257;
  public static int dimenC = 2131166278;
  public static int dimenD = 2131166353;
  public static int dimenE = 2131166363;
  public static int dimenF = 2131166391;
  public static int dimenG = 2131166392;
  public static int dimenH = 2131166393;
  public static int dimenI = 2131166395;
  public static int dimenJ = 2131166408;
  public static int dimenK = 2131166474;
  public static int dimenL = 2131166475;
  public static int dimenM = 2131166476;
  public static int dimenN = 2131166478;
  public static int dimenO = 2131166479;
  public static int dimenP = 2131166483;
  public static int dimenQ = 2131166484;
  public static int dimenR = 2131166486;
  public static int dimenS = 2131166487;
  public static int dimenT = 2131166492;
  public static int dimenU = 2131166493;
  public static int dimenV = 2131166495;
  public static int dimenW = 2131166497;
  public static int dimenX = 2131166498;
  public static int dimenY = 2131166503;

  /* Names the knowledge standalone screen reads; defined in res/values/dimens_features_knowledge.xml. */
  public static int actionTextPaddingEnd = com.fenvetra.tiangong.R.dimen.knowledge_action_text_padding_end;
  /**
   * Every descriptive field here reads a knowledge_-prefixed R.dimen entry, one entry per field.
   */
  public static int headerButtonPadding = com.fenvetra.tiangong.R.dimen.knowledge_header_button_padding;
  public static int headerIconPadding = com.fenvetra.tiangong.R.dimen.knowledge_header_icon_padding;
  public static int headerIconSize = com.fenvetra.tiangong.R.dimen.knowledge_header_icon_size;
  public static int selectionActionIconSize = com.fenvetra.tiangong.R.dimen.knowledge_selection_action_icon_size;
  public static int selectionActionPadding = com.fenvetra.tiangong.R.dimen.knowledge_selection_action_padding;
  public static int selectionBackIconSize = com.fenvetra.tiangong.R.dimen.knowledge_selection_back_icon_size;
  public static int selectionButtonSize = com.fenvetra.tiangong.R.dimen.knowledge_selection_button_size;
  public static int selectionTextPaddingEnd = com.fenvetra.tiangong.R.dimen.knowledge_selection_text_padding_end;
  public static int subtitlePadding = com.fenvetra.tiangong.R.dimen.knowledge_subtitle_padding;
  /**
   * Though named like constants, these three upper-case fields are as reassignable as the others.
   */
  public static int SEARCH_ENTRY_TOP_MARGIN = com.fenvetra.tiangong.R.dimen.knowledge_search_entry_top_margin;
  public static int SEARCH_ENTRY_TOP_MARGIN_WITH_WARNING = com.fenvetra.tiangong.R.dimen.knowledge_search_entry_top_margin_with_warning;
  public static int CLOUD_SPACE_CHIP_SPACING = com.fenvetra.tiangong.R.dimen.knowledge_cloud_space_chip_spacing;
  /**
   * The name spacing maps to the folder picker entry, not to a general spacing dimension.
   */
  public static int spacing = com.fenvetra.tiangong.R.dimen.knowledge_folder_picker_spacing;
}
