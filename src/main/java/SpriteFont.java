/*
 * Draws single glyphs from one shared font bitmap. It clips to the glyph's rectangle at the target
 * point, then draws the whole bitmap shifted so that the glyph's source pixels land inside the
 * clip. Each glyphTable row gives source x, source y, width, height and two offsets subtracted
 * from the target point. colorOffset, set by setColor, moves the source x onto another color
 * variant of the sheet. The image, table and color are static, so all instances share them, and
 * drawGlyph draws nothing until loadFont has loaded the image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SpriteFont {
    static int colorOffset = 0;
    /**
     * Row 0 is all zeros, so its clip has no area and drawing it shows nothing.
     */
    public static int[][] glyphTable = {
        {0, 0, 0, 0, 0, 0},
        {0, 0, 3, 8, 0, 0},
        {0, 8, 7, 7, 0, 0},
        {0, 15, 6, 9, 0, 0},
        {0, 24, 8, 8, 0, 0},
        {6, 0, 3, 5, 0, 0},
        {0, 32, 4, 9, 0, 0},
        {5, 32, 4, 9, 0, 0},
        {0, 41, 7, 7, 0, 0},
        {0, 48, 5, 5, 0, -1},
        {3, 0, 3, 4, 0, -4},
        {4, 49, 5, 3, 0, -2},
        {0, 6, 3, 3, 0, -4},
        {0, 53, 7, 7, 0, 0},
        {0, 60, 6, 7, 0, 0},
        {0, 67, 4, 7, 0, 0},
        {0, 74, 6, 7, 0, 0},
        {0, 81, 6, 7, 0, 0},
        {0, 88, 6, 7, 0, 0},
        {0, 95, 6, 7, 0, 0},
        {0, 102, 6, 7, 0, 0},
        {0, 109, 6, 7, 0, 0},
        {0, 116, 6, 7, 0, 0},
        {0, 122, 6, 7, 0, 0},
        {6, 16, 3, 6, 0, -1},
        {4, 67, 5, 5, 0, -1},
        {1, 137, 6, 8, 0, 0},
        {0, 129, 8, 9, 0, 1},
        {1, 144, 5, 7, 0, 0},
        {1, 150, 6, 7, 0, 0},
        {0, 157, 6, 7, 0, 0},
        {0, 164, 6, 7, 0, 0},
        {0, 170, 5, 7, 0, 0},
        {0, 176, 5, 7, 0, 0},
        {0, 183, 6, 7, 0, 0},
        {0, 190, 6, 7, 0, 0},
        {6, 190, 3, 7, 0, 0},
        {0, 197, 5, 7, 0, 0},
        {0, 204, 6, 7, 0, 0},
        {5, 197, 4, 7, 0, 0},
        {0, 211, 7, 7, 0, 0},
        {0, 218, 6, 7, 0, 0},
        {0, 225, 6, 7, 0, 0},
        {1, 237, 6, 7, 0, 0},
        {0, 231, 6, 7, 0, 0},
        {0, 244, 6, 7, 0, 0},
        {0, 251, 5, 7, 0, 0},
        {0, 258, 5, 7, 0, 0},
        {0, 271, 6, 7, 0, 0},
        {1, 264, 7, 7, 0, 0},
        {0, 285, 9, 7, 0, 0},
        {0, 298, 6, 7, 0, 0},
        {0, 278, 7, 7, 0, 0},
        {2, 291, 5, 7, 0, 0},
        {0, 312, 7, 8, 0, 0},
        {0, 305, 6, 8, 0, 0},
        {0, 320, 7, 8, 0, 0},
        {6, 5, 3, 8, 0, 0}
    };

    public static Image fontImage = null;

    /**
     * Of the three arguments, only xmlName reaches the output, and only in the failure message;
     * the image loaded is always the fixed resource named in loadFont.
     */
    SpriteFont(String xmlName, String imageName, int numFrames) {
        loadFont(xmlName, imageName, numFrames);
    }

    SpriteFont() {
    }

    void drawGlyph(Graphics g, int c, int x, int y, int anchor) {
        if (fontImage == null || glyphTable == null) {
            return;
        }
        // Rejects indices outside the table before any row is read.
        if (c < 0 || c >= glyphTable.length) {
            return;
        }

        try {
            // Take row 3, {0, 15, 6, 9, 0, 0}, drawn at (10, 20) with colorOffset 0: the clip is
            // (10, 20, 6, 9) and the image goes to (10, 5), so image rows 15 to 23 fill the clip.
            // With colorOffset 9 the image moves to x = 1, and columns 9 to 14 show instead. The
            // clip stays set to this rectangle after the call returns.
            g.setClip(x - glyphTable[c][4], y - glyphTable[c][5], glyphTable[c][2], glyphTable[c][3]);
            g.drawImage(fontImage, x - glyphTable[c][0] - glyphTable[c][4] - colorOffset, y - glyphTable[c][1] - glyphTable[c][5], Graphics.TOP | Graphics.LEFT);
        } catch (Exception ex) {
            System.out.println("Sprite::Draw --> Error : " + ex);
        }
    }

    boolean loadFont(String xmlName, String imageName, int numFrames) {
        // Releasing first makes the null check below pass on every call. Each load therefore
        // replaces the shared image, including one loaded through another instance.
        releaseImage();
        if (fontImage == null) {
            try {
                fontImage = Image.createImage("/fontmid_all.png");
                return true;
            } catch (Exception ex) {
                System.out.println("Sprite::Load --> Couldn't load" + xmlName + " Error : " + ex);
                releaseImage();
                return false;
            }
        }
        return false;
    }

    /**
     * Clears the static image for every instance; drawGlyph then returns without drawing until the
     * next load.
     */
    void releaseImage() {
        fontImage = null;
        System.gc();
    }

    /**
     * Matches exact color values: each listed value picks a variant from 1 to 8, both values in
     * the first case pick 3, and any other value falls back to 0. Index 8 gives the largest shift,
     * 72 pixels.
     */
    void setColor(int c) {
        int colorIndex = 0;

        switch (c) {
            case -12256:
            case -13310:
                colorIndex = 3;
                break;
            case -2635:
                colorIndex = 5;
                break;
            case -16777216:
                colorIndex = 8;
                break;
            case -2171145:
                colorIndex = 7;
                break;
            case -2440963:
                colorIndex = 2;
                break;
            case -12383906:
                colorIndex = 4;
                break;
            case -65536:
                colorIndex = 1;
                break;
            case -8947849:
                colorIndex = 6;
                break;
            default:
                colorIndex = 0;
                break;
        }
        // Each color variant of the glyph sheet is 9 pixels further to the right
        colorOffset = colorIndex * 9;
    }
}
