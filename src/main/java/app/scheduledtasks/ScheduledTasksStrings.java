package app.scheduledtasks;

// String resource ids of the scheduled tasks feature.
public abstract class ScheduledTasksStrings {

    /**
     * Each value is its name's hex suffix in decimal: 2131951616 + 0x119d (4509) = 2131956125.
     */
    public static int string_7f13119d = 2131956125;

    public static int string_7f131cfb = 2131959035;

    public static int string_7f131cfc = 2131959036;

    public static int string_7f131d04 = 2131959044;
}
