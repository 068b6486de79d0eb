/*
 * Holds the feature's drawable ids as public static, non-final int fields, which are read at run
 * time and cannot serve as switch labels. The values span 2131231137 (0x7f0801a1) to 2131231672
 * (0x7f0803b8), all with upper bits 0x7f08, and each field name repeats its value in hexadecimal.
 * Declaration order does not follow value order, and two ranges are interleaved in the lower part
 * of the class.
 */
package app.scheduledtasks;

// Drawable resource ids of the scheduled tasks feature.
public abstract class ScheduledTasksDrawables {

    /**
     * 2131231167 = 0x7f080000 (2131230720) + 0x1bf (447).
     */
    public static int drawable_7f0801bf = 2131231167;

    public static int drawable_7f0801c0 = 2131231168;

    public static int drawable_7f0801c1 = 2131231169;

    public static int drawable_7f0801c2 = 2131231170;

    public static int drawable_7f0801c3 = 2131231171;

    public static int drawable_7f0801c4 = 2131231172;

    public static int drawable_7f0801c5 = 2131231173;

    public static int drawable_7f0801c6 = 2131231174;

    public static int drawable_7f0801c7 = 2131231175;

    /**
     * 2131231389 is 214 above the field before it (0x7f08029d − 0x7f0801c7), one of the larger
     * steps between neighbouring values.
     */
    public static int drawable_7f08029d = 2131231389;

    public static int drawable_7f08029e = 2131231390;

    /**
     * 2131231629 = 0x7f08038d opens a run that climbs by one to 0x7f08039b (2131231643) before
     * other values are interleaved.
     */
    public static int drawable_7f08038d = 2131231629;

    public static int drawable_7f08038e = 2131231630;

    public static int drawable_7f08038f = 2131231631;

    public static int drawable_7f080390 = 2131231632;

    public static int drawable_7f080391 = 2131231633;

    public static int drawable_7f080392 = 2131231634;

    public static int drawable_7f080393 = 2131231635;

    public static int drawable_7f080394 = 2131231636;

    public static int drawable_7f080395 = 2131231637;

    public static int drawable_7f080396 = 2131231638;

    public static int drawable_7f080397 = 2131231639;

    public static int drawable_7f080398 = 2131231640;

    public static int drawable_7f080399 = 2131231641;

    public static int drawable_7f08039a = 2131231642;

    public static int drawable_7f08039b = 2131231643;

    /**
     * The smallest value, 2131231137 = 0x7f080000 + 0x1a1 (417); from here the fields alternate
     * between the 0x01a… and 0x03a… ranges.
     */
    public static int drawable_7f0801a1 = 2131231137;

    public static int drawable_7f08039c = 2131231644;

    public static int drawable_7f0801a2 = 2131231138;

    public static int drawable_7f08039d = 2131231645;

    public static int drawable_7f0801a3 = 2131231139;

    public static int drawable_7f08039e = 2131231646;

    public static int drawable_7f0801a6 = 2131231142;

    public static int drawable_7f0803a0 = 2131231648;

    public static int drawable_7f0801a8 = 2131231144;

    public static int drawable_7f0803a2 = 2131231650;

    public static int drawable_7f0801a9 = 2131231145;

    public static int drawable_7f0803a3 = 2131231651;

    public static int drawable_7f0801aa = 2131231146;

    public static int drawable_7f0803a6 = 2131231654;

    public static int drawable_7f0801ab = 2131231147;

    public static int drawable_7f0803a7 = 2131231655;

    public static int drawable_7f0801ac = 2131231148;

    public static int drawable_7f0803a8 = 2131231656;

    public static int drawable_7f0801ad = 2131231149;

    public static int drawable_7f0803a9 = 2131231657;

    public static int drawable_7f0801ae = 2131231150;

    public static int drawable_7f0803aa = 2131231658;

    public static int drawable_7f0801af = 2131231151;

    public static int drawable_7f0803ab = 2131231659;

    public static int drawable_7f0801b0 = 2131231152;

    public static int drawable_7f0803ad = 2131231661;

    public static int drawable_7f0801b1 = 2131231153;

    public static int drawable_7f0803ae = 2131231662;

    public static int drawable_7f0801b2 = 2131231154;

    public static int drawable_7f0803af = 2131231663;

    public static int drawable_7f0801b3 = 2131231155;

    public static int drawable_7f0803b2 = 2131231666;

    public static int drawable_7f0801b4 = 2131231156;

    public static int drawable_7f0803b3 = 2131231667;

    public static int drawable_7f0801b5 = 2131231157;

    public static int drawable_7f0803b4 = 2131231668;

    public static int drawable_7f0801b6 = 2131231158;

    public static int drawable_7f0803b5 = 2131231669;

    public static int drawable_7f0801b7 = 2131231159;

    public static int drawable_7f0803b6 = 2131231670;

    public static int drawable_7f0801b8 = 2131231160;

    public static int drawable_7f0803b7 = 2131231671;

    public static int drawable_7f0801ba = 2131231162;

    /**
     * 2131231672, or 0x7f0803b8, is the largest value, 535 above the smallest (0x3b8 − 0x1a1 =
     * 0x217).
     */
    public static int drawable_7f0803b8 = 2131231672;

    /**
     * After the alternation ends, the last four fields climb by one from 2131231163 to 2131231166,
     * just below the 2131231167 that opens the class.
     */
    public static int drawable_7f0801bb = 2131231163;

    public static int drawable_7f0801bc = 2131231164;

    public static int drawable_7f0801bd = 2131231165;

    public static int drawable_7f0801be = 2131231166;
}
