/*
 * Holds view ids under ordinal names plus descriptive aliases that reuse their values:
 * contentFrame, imageView, loadingPanel, loadingProgressBar, messageText, pdfView, progressBar and
 * toolbar match viewFirst, viewSecond, viewFourth, viewFifth, viewSeventh, viewEighth, viewTenth
 * and viewEleventh. Only viewThird, viewSixth and viewNinth lack an alias.
 */
package app.resources4;

public abstract class ViewIds {
  public static int viewFirst = 2131362488;

  public static int viewSecond = 2131362986;

  public static int viewThird = 2131363221;

  public static int viewFourth = 2131363286;

  public static int viewFifth = 2131363288;

  public static int viewSixth = 2131363289;

  public static int viewSeventh = 2131363342;

  public static int viewEighth = 2131363343;

  public static int viewNinth = 2131363499;

  public static int viewTenth = 2131364171;

  public static int viewEleventh = 2131364778;
  public static int contentFrame = 2131362488;
  public static int imageView = 2131362986;
  public static int loadingPanel = 2131363286;
  public static int loadingProgressBar = 2131363288;
  public static int messageText = 2131363342;
  public static int pdfView = 2131363343;
  public static int progressBar = 2131364171;
  public static int toolbar = 2131364778;
}
