/*
 * Float helpers that centre an item of a given size in a container starting at an offset, and
 * locate the item's far edge.
 */
package app.project.list;

public abstract class GeometryUtils {

    public static final int identity(int value) {
        return value;
    }

    public static final float edgeOf(int start, int containerSize, int itemSize) {
        // Adds itemSize to the centred start, e.g. (0, 100, 20) gives 40 + 20 = 60.
        return centerOf(start, containerSize, itemSize) + itemSize;
    }

    public static final float centerOf(int start, int containerSize, int itemSize) {
        // Floating division keeps half pixels: (0, 101, 20) gives 40.5, not 40.
        return start + ((containerSize - itemSize) / 2.0f);
    }
}
