/*
 * Holds one static int, bannerId, which is not final, so any code can reassign it.
 */
package app.resource2;

public abstract class ResourceIdsA {
    
    public static int bannerId = 2131364618;
}
