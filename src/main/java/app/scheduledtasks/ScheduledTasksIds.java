/*
 * Holds the feature's view ids as public static, non-final int fields; every field name repeats
 * its value in hexadecimal under the shared upper bits 0x7f0a.
 */
package app.scheduledtasks;

// View id resources of the scheduled tasks feature.
public abstract class ScheduledTasksIds {

    /**
     * 2131364234 = 0x7f0a0000 (2131361792) + 0x98a (2442); this first block rises by one up to
     * 0x7f0a0998.
     */
    public static int id_7f0a098a = 2131364234;

    public static int id_7f0a098b = 2131364235;

    public static int id_7f0a098c = 2131364236;

    public static int id_7f0a098d = 2131364237;

    public static int id_7f0a098e = 2131364238;

    public static int id_7f0a098f = 2131364239;

    public static int id_7f0a0990 = 2131364240;

    public static int id_7f0a0991 = 2131364241;

    public static int id_7f0a0992 = 2131364242;

    public static int id_7f0a0993 = 2131364243;

    public static int id_7f0a0994 = 2131364244;

    public static int id_7f0a0995 = 2131364245;

    public static int id_7f0a0996 = 2131364246;

    public static int id_7f0a0997 = 2131364247;

    public static int id_7f0a0998 = 2131364248;

    /**
     * The second block starts lower, at 2131364208 (0x7f0a0970), and climbs to 2131364233
     * (0x7f0a0989), one below the first block's start. Together the values cover every integer
     * from 2131364208 to 2131364248, 41 ids with no gap.
     */
    public static int id_7f0a0970 = 2131364208;

    public static int id_7f0a0971 = 2131364209;

    public static int id_7f0a0972 = 2131364210;

    public static int id_7f0a0973 = 2131364211;

    public static int id_7f0a0974 = 2131364212;

    public static int id_7f0a0975 = 2131364213;

    public static int id_7f0a0976 = 2131364214;

    public static int id_7f0a0977 = 2131364215;

    public static int id_7f0a0978 = 2131364216;

    public static int id_7f0a0979 = 2131364217;

    public static int id_7f0a097a = 2131364218;

    public static int id_7f0a097b = 2131364219;

    public static int id_7f0a097c = 2131364220;

    public static int id_7f0a097d = 2131364221;

    public static int id_7f0a097e = 2131364222;

    public static int id_7f0a097f = 2131364223;

    public static int id_7f0a0980 = 2131364224;

    public static int id_7f0a0981 = 2131364225;

    public static int id_7f0a0982 = 2131364226;

    public static int id_7f0a0983 = 2131364227;

    public static int id_7f0a0984 = 2131364228;

    public static int id_7f0a0985 = 2131364229;

    public static int id_7f0a0986 = 2131364230;

    public static int id_7f0a0987 = 2131364231;

    public static int id_7f0a0988 = 2131364232;

    public static int id_7f0a0989 = 2131364233;
}
