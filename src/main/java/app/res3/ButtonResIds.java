/*
 * Thirteen mutable static ints, button0Id through button12, whose literal values rise by one each;
 * any code may reassign them.
 */
package app.res3;

public abstract class ButtonResIds {
    public static int button0Id    = 2131361904;
    public static int button1Id   = 2131361905;
    public static int button2  = 2131361906;
    public static int button3  = 2131361907;
    public static int button4  = 2131361908;
    public static int button5  = 2131361909;
    public static int button6  = 2131361910;
    public static int button7 = 2131361911;
    public static int button8  = 2131361912;
    public static int button9  = 2131361913;
    public static int button10 = 2131361914;
    public static int button11 = 2131361915;
    public static int button12 = 2131361916;
}
