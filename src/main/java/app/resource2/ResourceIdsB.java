/*
 * Holds one static int, titleId, which is not final, so any code can reassign it.
 */
package app.resource2;

public abstract class ResourceIdsB {
    
    public static int titleId = 2131960165;
}
