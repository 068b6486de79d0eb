package app.span;

import yw.n_2;
import yw.t_2;

public abstract class SizeHelper {
    /**
     * Both dimensions are doubled before passing on, so 30x40 becomes 60x80.
     */
    public static final n_2 scaledSize(int width, int height) {
        return t_2.a(2 * width, 2 * height);
    }
}
