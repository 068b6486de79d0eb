package app.tracking3;

/**
 * Collects drawable values for the knowledge list, header, cloud-space and folder-picker views as
 * public static int fields: letter-named ones from fixed literals and descriptive ones from
 * R.drawable, read when the class initializes. Several descriptive names point at the same
 * drawable, so views reading different fields can still show identical images; no field is final,
 * so any can be reassigned.
 */
public abstract class DrawableResources {
  /**
   * The letter-named literals ascend with no repeats.
   */
  public static int drawableA = 2131231763;
  public static int drawableB = 2131231776;
  public static int drawableC = 2131231778;
  public static int drawableD = 2131231787;
  public static int drawableE = 2131231788;
  public static int drawableF = 2131231793;
  public static int drawableG = 2131231794;
  public static int drawableH = 2131231795;
  public static int drawableI = 2131231799;
  public static int drawableJ = 2131231800;
  public static int drawableK = 2131231801;
  public static int drawableL = 2131231802;
  public static int drawableM = 2131231803;
  public static int drawableN = 2131231804;
  public static int drawableO = 2131231814;
  public static int drawableP = 2131231815;
  public static int drawableQ = 2131231816;
  public static int drawableR = 2131231818;
  public static int drawableS = 2131231820;
  public static int drawableT = 2131231821;
  public static int drawableU = 2131231824;
  public static int drawableV = 2131231828;
  public static int drawableW = 2131231832;
  public static int drawableX = 2131231833;
  public static int drawableY = 2131231834;

  /* Names the knowledge list reads; defined in res/drawable/knowledge_*.xml. */
  public static int imagePlaceholder = com.fenvetra.tiangong.R.drawable.knowledge_image_placeholder;
  public static int radioChecked = com.fenvetra.tiangong.R.drawable.knowledge_radio_checked;
  public static int radioUnchecked = com.fenvetra.tiangong.R.drawable.knowledge_radio_unchecked;

  /* Names the knowledge header and cloud space views read; res/drawable/knowledge_*.xml. */
  public static int actionIconBackground = com.fenvetra.tiangong.R.drawable.knowledge_header_button_background;
  public static int backIconBackground = com.fenvetra.tiangong.R.drawable.knowledge_header_button_background;
  public static int selectionButtonBackground = com.fenvetra.tiangong.R.drawable.knowledge_header_button_background;
  public static int addIcon = com.fenvetra.tiangong.R.drawable.knowledge_add_icon;
  public static int cancelIcon = com.fenvetra.tiangong.R.drawable.knowledge_cancel_icon;
  public static int cloudSpaceIcon = com.fenvetra.tiangong.R.drawable.knowledge_cloud_space_icon;
  /**
   * allSelectedIcon and notAllSelectedIcon reuse the entries behind radioChecked and
   * radioUnchecked, so the select-all state is drawn with the radio images.
   */
  public static int allSelectedIcon = com.fenvetra.tiangong.R.drawable.knowledge_radio_checked;
  public static int notAllSelectedIcon = com.fenvetra.tiangong.R.drawable.knowledge_radio_unchecked;
  /**
   * backIcon comes from a login_ entry, not a knowledge_ one.
   */
  public static int backIcon = com.fenvetra.tiangong.R.drawable.login_back_icon;
  public static int WARNING_BACKGROUND = com.fenvetra.tiangong.R.drawable.knowledge_warning_background;
  public static int DANGER_WARNING_BACKGROUND = com.fenvetra.tiangong.R.drawable.knowledge_danger_warning_background;
  /**
   * Each of the three progress fields maps to its own knowledge_progress_ entry.
   */
  public static int progress_normal = com.fenvetra.tiangong.R.drawable.knowledge_progress_normal;
  public static int progress_warning = com.fenvetra.tiangong.R.drawable.knowledge_progress_warning;
  public static int progress_critical = com.fenvetra.tiangong.R.drawable.knowledge_progress_critical;

  /* Names the knowledge folder picker reads. */
  public static int defaultFolderIcon = com.fenvetra.tiangong.R.drawable.features_skill_folder_icon;
  /**
   * folderIcon and defaultFolderIcon both read features_skill_folder_icon, so the default and
   * regular folder look the same.
   */
  public static int folderIcon = com.fenvetra.tiangong.R.drawable.features_skill_folder_icon;
}
