package app.resources2;

/**
 * The fields are not final, so callers read them at run time instead of copying them in at compile
 * time. They also cannot be used as switch case labels.
 */
public abstract class DrawableIds {
    public static int drawableIdUpperA = 2131232103;
    public static int drawableIdUpperB = 2131232104;
    public static int drawableIdUpperC = 2131232106;
    public static int drawableIdUpperD = 2131232107;
    public static int drawableIdUpperE = 2131232108;
    public static int drawableIdUpperF = 2131232109;
    public static int drawableIdUpperG = 2131232110;
    public static int drawableIdUpperH = 2131232111;
    public static int drawableIdUpperI = 2131232112;
    public static int drawableIdUpperJ = 2131232120;
    public static int drawableIdUpperK = 2131232121;
    public static int drawableIdUpperL = 2131232125;
    public static int drawableIdUpperM = 2131232126;
    public static int drawableIdUpperN = 2131232127;
    /**
     * No two fields in this class share a value, so each name maps to one drawable.
     */
    public static int drawableIdA = 2131232056;
    public static int drawableIdB = 2131232057;
    public static int drawableIdC = 2131232058;
    public static int drawableIdD = 2131232059;
    public static int drawableIdE = 2131232060;
    public static int drawableIdF = 2131232062;
    public static int drawableIdG = 2131232063;
    public static int drawableIdH = 2131232070;
    public static int drawableIdI = 2131232072;
    public static int drawableIdJ = 2131232073;
    public static int drawableIdK = 2131232074;
    public static int drawableIdL = 2131232075;
    public static int drawableIdM = 2131232076;
    public static int drawableIdN = 2131232077;
    public static int drawableIdO = 2131232078;
    public static int drawableIdP = 2131232079;
    public static int drawableIdQ = 2131232080;
    public static int drawableIdR = 2131232082;
    public static int drawableIdS = 2131232083;
    public static int drawableIdT = 2131232085;
    public static int drawableIdU = 2131232086;
    public static int drawableIdV = 2131232095;
    public static int drawableIdW = 2131232096;
    public static int drawableIdX = 2131232098;
    public static int drawableIdY = 2131232099;
    public static int drawableIdZ = 2131232100;
    public static int channelCheckmark = 2131232056;
    public static int channelListBackground = 2131232086;
    public static int payButtonBackground = 2131232127;
}
