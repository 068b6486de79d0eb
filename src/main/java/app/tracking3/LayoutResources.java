package app.tracking3;

/**
 * Keeps layout values as mutable public static int literals: a letter-named run, then descriptive
 * names that each repeat one letter-named value.
 */
public abstract class LayoutResources {
  public static int layoutA = 2131558446;
  public static int layoutB = 2131558498;
  public static int layoutC = 2131558499;
  public static int layoutD = 2131558503;
  public static int layoutE = 2131558504;
  public static int layoutF = 2131558505;
  public static int layoutG = 2131558506;
  public static int layoutH = 2131558531;
  public static int layoutI = 2131558569;
  public static int layoutJ = 2131558570;
  public static int layoutK = 2131558571;
  public static int layoutL = 2131558606;
  public static int layoutM = 2131558607;
  public static int layoutN = 2131558608;
  public static int layoutO = 2131558609;
  public static int layoutP = 2131558610;
  public static int layoutQ = 2131558611;
  public static int layoutR = 2131558874;
  /**
   * Pairs by equal value: LOADING_VIEW=layoutA, doubleIcon=layoutC, editBar=layoutD,
   * iconGrid=layoutF, iconLabel=layoutH, iconText=layoutI, listPage=layoutK, mainPage=layoutM,
   * progressItem=layoutO, resourceItem=layoutP, tabContainer=layoutR; reassigning one side leaves
   * its partner untouched.
   */
  public static int LOADING_VIEW = 2131558446;
  public static int doubleIcon = 2131558499;
  public static int editBar = 2131558503;
  public static int iconGrid = 2131558505;
  public static int iconLabel = 2131558531;
  public static int iconText = 2131558569;
  public static int listPage = 2131558571;
  public static int mainPage = 2131558607;
  public static int progressItem = 2131558609;
  public static int resourceItem = 2131558610;
  public static int tabContainer = 2131558874;
}
