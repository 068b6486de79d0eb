/*
 * Holds layout ids; imageItem equals layoutFirst and pdfViewer equals layoutThird, so the names
 * interchange.
 */
package app.resources4;

public abstract class LayoutIds {
  public static int layoutFirst = 2131558453;

  public static int layoutSecond = 2131558669;

  public static int layoutThird = 2131558767;
  public static int imageItem = 2131558453;
  public static int pdfViewer = 2131558767;
}
