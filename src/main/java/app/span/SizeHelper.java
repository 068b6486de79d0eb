package app.span;

import kotlin.Pair;
import kotlin.TuplesKt;

public abstract class SizeHelper {
    /**
     * Both dimensions are doubled before passing on, so 30x40 becomes 60x80.
     */
    public static final Pair<Integer, Integer> scaledSize(int width, int height) {
        return TuplesKt.to(2 * width, 2 * height);
    }
}
