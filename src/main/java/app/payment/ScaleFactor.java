/*
 * Scales an int to 80 percent, truncating toward zero: 7 gives 5 and -7 gives -5.
 */
package app.payment;

public abstract class ScaleFactor {
    public static final int scaleByEighty(int value) {
        return (int) (value * 0.8f);
    }
}
