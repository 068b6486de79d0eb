/*
 * Extra field whose two-byte body packs a value into the low 15 bits and a flag into the top bit.
 * A count c records how many zero bytes follow. b and g produce that padded form and give its
 * length as c + 2, while c and e produce just the two bytes and give a length of 2. The header id
 * d is 41246, which the short-content error prints as 0xa11e.
 */
package org.apache.commons.compress.archivers.zip;

import java.util.zip.ZipException;

public class ResourceAlignmentExtraField implements y0_2 {
    public static final ZipShort d = new ZipShort(41246);
    public short a;
    public int c;
    public boolean b;

    @Override
    public ZipShort a() {
        return d;
    }

    @Override
    public byte[] b() {
        int i = this.c;
        byte[] data = new byte[i + 2];
        // For example, a = 4 with b true writes 4 | 32768 = 32772. With c = 3, the array holds 5
        // bytes, and bytes 2 to 4 stay zero.
        ZipShort.g(this.a | (this.b ? 32768 : 0), data, 0);
        return data;
    }

    @Override
    public byte[] c() {
        return ZipShort.b(this.a | (this.b ? 32768 : 0));
    }

    @Override
    public ZipShort e() {
        return new ZipShort(2);
    }

    @Override
    public void f(byte[] data, int offset, int length) throws ZipException {
        if (length < 2) {
            throw new ZipException("Too short content for ResourceAlignmentExtraField (0xa11e): " + length);
        }
        // low 15 bits hold the value, the top bit is a flag
        int readValue = ZipShort.f(data, offset);
        // The mask keeps the value within 0 to 32767, so the cast to short never turns it
        // negative.
        this.a = (short) (readValue & 32767);
        this.b = (readValue & 32768) != 0;
    }

    @Override
    public ZipShort g() {
        return new ZipShort(this.c + 2);
    }

    @Override
    public void h(byte[] data, int offset, int length) throws ZipException {
        f(data, offset, length);
        // f runs first, so input shorter than 2 bytes throws before c changes. An input of exactly
        // 2 bytes sets c to 0, and every byte past the second counts as padding.
        this.c = length - 2;
    }
}
