/*
 * Subclass of a_2 whose only override returns the fixed header id 25461.
 */
package org.apache.commons.compress.archivers.zip;

public class b0_2 extends a_2 {
    public static final ZipShort d = new ZipShort(25461);

    @Override
    public ZipShort a() {
        return d;
    }
}
