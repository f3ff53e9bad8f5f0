/*
 * Holds the chart UI's shared colors as mutable static state. This includes a lazily built
 * 50-entry palette of packed colors, fixed RGB triples in int arrays, and tables of triples for
 * accents, highlights and categories. getPalette builds the default palette on first use unless
 * setPalette has supplied one. loadAccentColors and loadHighlightColors overwrite table rows in
 * place from packed colors. Several final fields refer to rows of these tables rather than copying
 * them, so a later load changes what they read.
 */
package app.chart.ui;

import android.graphics.Color;

import java.util.Vector;

public class ThemeColors {
    /**
     * Returns the shared Vector itself, not a copy, so changes a caller makes to it are seen by
     * every later caller. Building happens only while the field is null, so after setPalette(null)
     * the next call rebuilds these defaults.
     */
    public static Vector<Integer> getPalette(){
        if (ThemeColors.palette == null){
            ThemeColors.palette = new Vector<Integer>();
            // Each entry is an opaque packed color parsed from #rrggbb, and callers address
            // entries by the index in the trailing comment, 0 to 49. Several indices hold the same
            // value.
            palette.add(Color.parseColor("#e4e5ec")); //0
            palette.add(Color.parseColor("#81818d")); //1
            palette.add(Color.parseColor("#5e637d")); //2
            palette.add(Color.parseColor("#ffffff")); //3
            palette.add(Color.parseColor("#5e637d")); //4
            palette.add(Color.parseColor("#ffffff")); //5
            palette.add(Color.parseColor("#222a43")); //6
            palette.add(Color.parseColor("#ffffff")); //7
            palette.add(Color.parseColor("#ff6835")); //8
            palette.add(Color.parseColor("#ffffff")); //9
            palette.add(Color.parseColor("#d84413")); //10
            palette.add(Color.parseColor("#ffffff")); //11
            palette.add(Color.parseColor("#222a43")); //12
            palette.add(Color.parseColor("#ffffff")); //13
            palette.add(Color.parseColor("#f9f9f9")); //14
            palette.add(Color.parseColor("#22223b")); //15
            palette.add(Color.parseColor("#c6c6ce")); //16
            palette.add(Color.parseColor("#f9f9f9")); //17
            palette.add(Color.parseColor("#f8f8f8")); //18
            palette.add(Color.parseColor("#303047")); //19
            palette.add(Color.parseColor("#7a7c8b")); //20
            palette.add(Color.parseColor("#c6c6ce")); //21
            palette.add(Color.parseColor("#e4e5ec")); //22
            palette.add(Color.parseColor("#c6c6ce")); //23
            palette.add(Color.parseColor("#f7f7fc")); //24
            palette.add(Color.parseColor("#f7f7fc")); //25
            palette.add(Color.parseColor("#81818d")); //26
            palette.add(Color.parseColor("#22223b")); //27
            palette.add(Color.parseColor("#ffffff")); //28
            palette.add(Color.parseColor("#f8f8fa")); //29
            palette.add(Color.parseColor("#c6c6ce")); //30
            palette.add(Color.parseColor("#ffffff")); //31
            palette.add(Color.parseColor("#7a7c8b")); //32
            palette.add(Color.parseColor("#ff6835")); //33
            palette.add(Color.parseColor("#ffffff")); //34
            palette.add(Color.parseColor("#d84413")); //35
            palette.add(Color.parseColor("#ffffff")); //36
            palette.add(Color.parseColor("#ffffff")); //37
            palette.add(Color.parseColor("#c6c6ce")); //38
            palette.add(Color.parseColor("#7a7c8b")); //39
            palette.add(Color.parseColor("#e4e5ec")); //40
            palette.add(Color.parseColor("#c6c6ce")); //41
            palette.add(Color.parseColor("#e4e5ec")); //42
            palette.add(Color.parseColor("#ffffff")); //43
            palette.add(Color.parseColor("#22223c")); //44
            palette.add(Color.parseColor("#e4e5ec")); //45
            palette.add(Color.parseColor("#f1f3f5")); //46
            palette.add(Color.parseColor("#22223c")); //47
            palette.add(Color.parseColor("#222a43")); //48
            palette.add(Color.parseColor("#5e637d")); //49
        }
        return ThemeColors.palette;
    }

    /**
     * Writes each packed color's red, green and blue into AccentColors rows from 0 upward, in
     * place, and drops the alpha byte; for example 0xFF007AFF becomes {0, 122, 255}. Rows past the
     * list's size keep their values and a null list changes nothing. The table has 16 rows, so a
     * list longer than 16 throws ArrayIndexOutOfBoundsException after the earlier rows have been
     * written.
     */
    public static void loadAccentColors(Vector<Integer> colors){
        if (colors == null)
            return;
        int size = colors.size();
        for (int i = 0; i < size; i++){
            int toAdd = colors.get(i);
            ThemeColors.AccentColors[i][0] = Color.red(toAdd);
            ThemeColors.AccentColors[i][1] = Color.green(toAdd);
            ThemeColors.AccentColors[i][2] = Color.blue(toAdd);
        }
    }
    /**
     * Replaces the palette reference without copying, and passing null makes the next getPalette
     * rebuild the defaults.
     */
    public static void setPalette(Vector<Integer> palette){
        ThemeColors.palette = palette;
    }
    /**
     * Uses the same conversion as loadAccentColors, shifted one row. With six rows, at most five
     * colors fit before an ArrayIndexOutOfBoundsException, and a null list changes nothing.
     */
    public static void loadHighlightColors(Vector<Integer> colors){
        if (colors == null)
            return;
        int size = colors.size();
        for (int i = 0; i < size; i++){
            int toAdd = colors.get(i);
            // row 0 is left as is; the given colors fill the rows from index 1 on
            ThemeColors.HighlightColors[i + 1][0] = Color.red(toAdd);
            ThemeColors.HighlightColors[i + 1][1] = Color.green(toAdd);
            ThemeColors.HighlightColors[i + 1][2] = Color.blue(toAdd);
        }
    }

    /**
     * Set lazily by getPalette or directly by setPalette, and public, so any code may also
     * reassign it.
     */
    public static Vector<Integer> palette = null;
    /**
     * The int[] fields here are red, green, blue triples in 0 to 255, while the plain int fields
     * are packed colors from Color.rgb.
     */
    public static int[] backgroundDark = {34,34,59};
    public static int[] silver = {192,192,192};
    public static int[] red = {255,0,0};
    public static int[] blue = {0,0,255};
    public static int[] green ={0, 255, 0};
    public static int[] gray = {128,128,128};
    public static int[] white = {255,255,255};
    public static int[] lightGray = {216,216,216};
    public static int[] slate = {92, 102, 117};
    public static int[] yellow = {255,255,0};
    public static int[] royalBlue = {51,102,255};
    public static int[] mediumGray = {153, 153, 153};
    public static int[] darkGray = {102, 102, 102};
    public static int[] silverGray = {172, 172, 172};
    public static int[] paleGray = {220, 220, 220};
    public static int[] charcoal = {49, 52, 56};
    public static int[] leafGreen = {39, 147, 13};
    public static int[] orange = {252, 116, 19};
    public static int[] coral = {247, 87, 53};
    public static int[] graphite = {66, 66, 66};
    public static int[] ashGray = {180, 180, 180};
    public static int[] dimGray = {120, 120, 120};
    public static int inkBlack = Color.rgb(46, 48, 51);
    public static int steelGray = Color.rgb(92, 96, 102);
    /**
     * Sixteen rows of triples, filled from index 0 by loadAccentColors. Rows 0, 1, 2 and 8 are
     * also reached through the final aliases further down.
     */
    public static int[][] AccentColors = {{255,62,71},{0,122,255},{0,176,124},{192, 182, 162},
            {255,62,71},{0,122,255},{255,130,66},{0,176,124},
            {122, 124, 139},{255,79,98},{152,116,232},{158,40,255},
            {230,100,39},{125, 125, 125},{255,62,71},{0,122,255}};

    /**
     * Six rows, of which loadHighlightColors never writes row 0. For example, a two-color list
     * overwrites rows 1 and 2 and leaves rows 3 to 5 as declared.
     */
    public static int[][] HighlightColors = {{255,62,71},{255,62,71},{0,122,255},{255,130,66},{0,176,124},{228,229,236}};

    public static int[][] CategoryColors = {{53, 133, 221},{241, 204, 55},
            {242, 72, 100},{141, 95, 196},{61, 205, 224},{88, 176, 72},{244, 152, 61},
            {246, 98, 52},{85, 130, 87}};

    public static int alertRed = Color.rgb(255, 62, 71);
    public static int linkBlue = Color.rgb(0, 122, 255);
    public static int successGreen = Color.rgb(0, 176, 124);

    public static int[] lightSwatches = {Color.rgb(250, 250, 250), Color.rgb(239, 239, 239), Color.rgb(249, 248, 215)};
    /**
     * The third entry copies the int in lightSwatches[2] at class initialization, so later writes
     * to lightSwatches do not reach it. This works only because lightSwatches is declared above,
     * since static fields initialize in textual order.
     */
    public static int[] paperSwatches = {Color.rgb(255, 255, 255), Color.rgb(239, 239, 239), lightSwatches[2]};
    public static int[] oliveTone = {78, 100, 3};
    public static int[] navyTone = {1, 72, 126};
    public static int[] wineTone = {148, 67, 75};

    /**
     * Holds references to the backgroundDark and white arrays, so writing those arrays' elements
     * shows here too.
     */
    public static int[][] swatchGroups = {backgroundDark, white, {230, 230, 230}, {250, 250, 250}};

    /**
     * Packed colors rather than triples, from parseColor or Color.rgb, with some values repeated
     * at several indices.
     */
    public static int[] brightPalette = {
            Color.parseColor("#ff3e47"),
            Color.parseColor("#007aff"),
            Color.parseColor("#00b07c"),
            Color.rgb(72, 192, 14),
            Color.parseColor("#ff3e47"),
            Color.parseColor("#007aff"),
            Color.parseColor("#ff8242"),
            Color.parseColor("#00b07c"),
            Color.parseColor("#e4e5ec"),
            Color.parseColor("#ff4f62"),
            Color.parseColor("#ff3e47"),
            Color.parseColor("#007aff")
    };

    public static final int[] black = {0,0,0};
    /**
     * These fields are final only as references: each points at a live row of AccentColors, so
     * loadAccentColors changes the values they read. brightRed and brightBlue, by contrast, copy
     * ints once at initialization.
     */
    public static final int[] MintGreenAccent = AccentColors[2];
    public static final int brightRed = brightPalette[0];
    public static final int brightBlue = brightPalette[1];
    public static final int[] LuxStrike = AccentColors[0];
    public static final int[] EmeraldGlow = AccentColors[1];

    public static final int[] neutralGray2 = {106,106,106};

    /**
     * Rise, fall and unchanged, in that order; the first two are the LuxStrike and EmeraldGlow rows.
     */
    public static final int[][] changeColors = {LuxStrike, EmeraldGlow, AccentColors[8]};
}
