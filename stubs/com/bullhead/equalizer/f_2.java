// Stand-in for the equalizer fragment library, which no registry here serves: the settings that
// the app hands it.
package com.bullhead.equalizer;

public class f_2 {
    /** The equalizer is on. */
    public static boolean a;
    /** The values below were restored by the app. */
    public static boolean b;
    public static int[] c;
    public static int d;
    public static short e;
    public static short f;
    /** The values the equalizer holds now. */
    public static b g;
}
