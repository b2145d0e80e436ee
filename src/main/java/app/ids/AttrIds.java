/*
 * Holds two public int arrays, six values in themeAttrs and one in listAttrs; final fixes each
 * array reference, not its contents.
 */
package app.ids;

public final class AttrIds {
    // attribute resource ids
    public static final int[] themeAttrs = new int[]{
            2130968669,
            2130968671,
            2130968672,
            2130969306,
            2130969307,
            2130969308
    };
    public static final int[] listAttrs = new int[]{
            2130969010
    };
}
