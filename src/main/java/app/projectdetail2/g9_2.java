package app.projectdetail2;

/**
 * Lost name: the value that the component's map of view-model keys holds for the chat v2 project
 * detail view model; like every other entry of that map it is true.
 */
public final class g9_2 {
    private g9_2() {
    }

    public static boolean a() {
        return true;
    }
}
