package app.project.artifact;

/**
 * The value is the hex in the name: 0x7f060378 is 2131100536.
 */
public abstract class ProjectResources {

    public static int res_7f060378 = 2131100536;
}
