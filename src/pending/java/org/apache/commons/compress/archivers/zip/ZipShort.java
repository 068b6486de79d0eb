/*
 * Immutable holder of an int that is written into and read from two-byte slots of a byte array.
 * The static g and f convert at a given offset through nz.c_2 with a width of 2. b, e, the
 * byte-array constructor and a() reuse that same encoding at offset 0. Equality, hashing and text
 * all depend only on the held value.
 */
package org.apache.commons.compress.archivers.zip;

import java.io.Serializable;

public final class ZipShort implements Cloneable, Serializable {
    /**
     * Shared instance holding 0.
     */
    public static final ZipShort b = new ZipShort(0);
    public final int a;

    public ZipShort(byte[] data, int offset) {
        this.a = f(data, offset);
    }

    public ZipShort(int value) {
        this.a = value;
    }

    public static byte[] b(int value) {
        byte[] data = new byte[2];
        g(value, data, 0);
        return data;
    }

    public static int e(byte[] data) {
        return f(data, 0);
    }

    public static int f(byte[] data, int offset) {
        // The result is cast to int.
        return (int) nz.c_2.b(data, offset, 2);
    }

    public static void g(int value, byte[] data, int offset) {
        nz.c_2.c(data, value, offset, 2);
    }

    public byte[] a() {
        byte[] data = new byte[2];
        nz.c_2.c(data, this.a, 0, 2);
        return data;
    }

    public int c() {
        return this.a;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable, because the class implements Cloneable. The exception is wrapped
            // unchecked so that callers need no catch.
            throw new UnsupportedOperationException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ZipShort)) {
            return false;
        }
        return this.a == ((ZipShort) obj).c();
    }

    @Override
    public int hashCode() {
        // Returning the value itself stays consistent with equals, which compares only a.
        return this.a;
    }

    @Override
    public String toString() {
        return "ZipShort value: " + this.a;
    }
}
