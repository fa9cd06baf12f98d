/*
 * Groups static, mutable color ints and typefaces under nested classes; nothing here assigns them,
 * so each reads 0 or null until some code sets it.
 */
package com.alsatix.notesonlypro.base;

import android.graphics.Typeface;

public class O {

    /**
     * None of these fields are final, so any code may overwrite them at any time.
     */
    public static class color {

        public static int ActionMenuIcon;
        public static int ActionMenuIcon_Active;
        public static int Default;
        public static int DefaultDark;
        public static int Primary;
        public static int PrimaryDark;
        public static int DefaultIcon;
        // colors
        public static int Gray;
        public static int Red;
        public static int Green;
        public static int Blue;
        public static int Orange;
        public static int Yellow;
        public static int Purple;
        public static int Brown;
        public static int SkyBlue;
        public static int Black;
    }

    public static class bool {
    }

    public static class font {

        public static Typeface regular;
        public static Typeface bold;
        public static Typeface semiBold;
    }

    public static class config {
    }
}
