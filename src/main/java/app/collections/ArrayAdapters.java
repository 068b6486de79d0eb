/*
 * Wraps an array via Arrays.asList as a fixed-size List backed by it.
 */
package app.collections;

import java.util.Arrays;
import java.util.List;

public abstract class ArrayAdapters {
    public static List asList(Object[] array) {
        return Arrays.asList(array);
    }
}
