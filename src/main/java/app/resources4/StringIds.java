/*
 * Holds thirteen string ids as non-final static int fields, grouped by prefix into titles,
 * messages and labels. No two fields share a value, so each name selects a distinct id.
 */
package app.resources4;

public abstract class StringIds {
  public static int stringTitleOk = 2131957067;

  public static int stringTitleCancel = 2131957068;

  public static int stringMessageError = 2131957208;

  public static int stringMessageRetry = 2131957216;

  public static int stringMessageLoading = 2131957217;

  public static int stringLabelNetwork = 2131958217;

  public static int stringLabelStorage = 2131958218;

  public static int stringLabelDownload = 2131958219;

  public static int stringLabelPause = 2131958220;

  public static int stringLabelResume = 2131958221;

  public static int stringLabelDelete = 2131958222;

  public static int stringLabelShare = 2131958224;

  public static int stringLabelSettings = 2131958225;
}
