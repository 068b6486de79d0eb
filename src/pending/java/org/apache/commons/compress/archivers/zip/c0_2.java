/*
 * Subclass of a_2 whose only override returns the fixed header id 28789.
 */
package org.apache.commons.compress.archivers.zip;

public class c0_2 extends a_2 {
    public static final ZipShort d = new ZipShort(28789);

    @Override
    public ZipShort a() {
        return d;
    }
}
