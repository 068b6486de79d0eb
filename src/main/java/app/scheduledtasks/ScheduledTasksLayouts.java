package app.scheduledtasks;

// Layout resource ids of the scheduled tasks feature.
public abstract class ScheduledTasksLayouts {

    /**
     * Each value is its name's hex suffix in decimal: 2131558400 + 0x48 (72) = 2131558472.
     */
    public static int layout_7f0d0048 = 2131558472;

    public static int layout_7f0d0049 = 2131558473;

    public static int layout_7f0d004a = 2131558474;

    public static int layout_7f0d004b = 2131558475;
}
