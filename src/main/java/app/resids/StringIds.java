package app.resids;

/**
 * These fields are not final, so the compiler does not inline them: readers see the current value,
 * and a reassignment reaches every later read.
 */
public abstract class StringIds {
    public static int stringId1 = 2131169390;
    public static int stringId2 = 2131169402;
    public static int stringId3 = 2131169406;
    public static int stringId4 = 2131169408;
    public static int stringId5 = 2131169409;
    public static int stringId6 = 2131169411;
    public static int stringId7 = 2131169418;
    public static int stringId8 = 2131169419;
    public static int stringId9 = 2131169420;
    public static int stringId10 = 2131169421;
    public static int stringId11 = 2131169432;
    public static int stringId12 = 2131169440;
    public static int stringId13 = 2131169446;
    public static int stringId14 = 2131169447;
}
