/*
 * Lays out and draws strings with a shared SpriteFont. drawText first moves the start point
 * according to the anchor, using sizes that measureText leaves in static fields. It then walks the
 * string: each character's low byte is folded to a supported code, shifted down by 32 and looked
 * up in charMap to get a glyphTable row. The pen advances by that glyph's width plus
 * letterSpacing. loadFont must run before any text appears, and setColor forwards to the font.
 * Every field is static, so all instances share one font and one set of measurements.
 */
import javax.microedition.lcdui.Graphics;

public class TextRenderer {

    /**
     * Added after every glyph and every space, so neighbouring glyphs overlap by one pixel; a
     * space advances 3 + -1 = 2.
     */
    static int letterSpacing = -1;
    static int spaceWidth = 3;
    static int lineHeight = 9;
    /**
     * Indexed by the character code minus 32; each value is a glyphTable row.
     */
    static int[] charMap = null;
    static SpriteFont font = null;
    /**
     * Set by measureText to the line height times the number of lines; maxWidth below receives the
     * widest line in pixels.
     */
    static int totalHeight = 0;
    static int maxWidth = 0;
    static int ascent = 9;

    static {
        charMap = new int[]{0, 1, 0, 2, 3, 0, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 0, 0, 25, 0, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    public void drawText(Graphics g, int x, int y, String str, int anchor) {
        int i = 0;
        // Text is measured only when one of these anchors needs the size. RIGHT wins over HCENTER,
        // and BOTTOM wins over VCENTER.
        if ((anchor & (Graphics.RIGHT | Graphics.HCENTER | Graphics.BOTTOM | Graphics.VCENTER)) != 0) {
            measureText(str);
            if ((anchor & Graphics.RIGHT) != 0) {
                x -= maxWidth;
            } else if ((anchor & Graphics.HCENTER) != 0) {
                x -= (maxWidth / 2);
            }
            if ((anchor & Graphics.BOTTOM) != 0) {
                y -= (totalHeight);
            } else if ((anchor & Graphics.VCENTER) != 0) {
                y -= (totalHeight / 2);
            }
        }
        // In condensed mode the start moves right by one pixel per character, while each glyph
        // advance below shrinks by 3.
        if (GameCanvas.condensedText) {
            x += str.length();
        }
        int curX = x;
        int curY = y;
        while (i < str.length()) {
            char c = str.charAt(i);
            // Only the low byte is used, so a character above 255 is handled as its code modulo
            // 256.
            int c2 = c & 255;
            if (c2 == 32) {
                curX += spaceWidth + letterSpacing;
                i++;
            } else if (c2 == 10) {
                // A newline returns to the anchored start x, not to the x the caller passed in.
                curX = x;
                curY += lineHeight;
                i++;
            } else if (c2 >= 32) {
                // Fold lowercase and accented letters onto the available glyphs
                if (c2 >= 97 && c2 <= 122) {
                    c2 = (c2 - 97) + 65;
                }
                if (c2 >= 224 && c2 <= 229) {
                    c2 = 65;
                }
                if (c2 == 238) {
                    c2 = 73;
                } else if (c2 >= 232 && c2 <= 235) {
                    c2 = 69;
                }
                // The checks run in order, so codes already folded to 65, 69 or 73 fall below this
                // range. The remaining codes from 202 to 246 become 79, except 223, which becomes
                // 91.
                if (c2 >= 202 && c2 <= 246) {
                    if (c2 == 223) {
                        c2 = 91;
                    } else {
                        c2 = 79;
                    }
                }
                if (c2 >= 249 && c2 <= 252) {
                    c2 = 85;
                }
                if (c2 == 231) {
                    c2 = 99;
                }
                // After this shift a space would be 0 and 'A' is 33; lowercase 'a' (97) also
                // reaches 33 through the fold above.
                c2 -= 32;
                // This is an else-if chain, so a code moved to 60 here keeps 60 rather than
                // dropping to 0; only an incoming 60 becomes 0.
                if (c2 == 159) {
                    c2 = 60;
                } else if (c2 == 191) {
                    c2 = 59;
                } else if (c2 == 129) {
                    c2 = 62;
                } else if (c2 == 5) {
                    c2 = 61;
                } else if (c2 == 60) {
                    c2 = 0;
                }
                // Index 0 and out-of-range indices draw nothing, yet the pen still advances below.
                if (c2 > 0 && c2 < charMap.length) {
                    font.drawGlyph(g, charMap[c2], curX, curY, anchor);
                }
                int frameW = 0;
                // If the lookup throws, the message is printed and frameW stays 0, so the
                // character takes no width. A glyph 6 wide normally advances 6 + -1 = 5.
                try {
                    frameW += SpriteFont.glyphTable[charMap[c2]][2] + letterSpacing;
                } catch (Exception e3) {
                    System.out.println("EXCEPTION HERE: " + e3 + " c: " + c2);
                }
                if (GameCanvas.condensedText) {
                    frameW -= 3;
                }
                curX += frameW;
                i++;
            } else {
                i++;
            }
        }
    }

    /**
     * Drops the old font and builds a new one. Because the image is static in SpriteFont, this
     * reloads the image that every font shares.
     */
    public boolean loadFont(String fontXML, String fontImage, int size) {
        if (font != null) {
            font = null;
            System.gc();
        }
        font = new SpriteFont();
        return font.loadFont(fontXML, fontImage, size);
    }

    void setColor(int c) {
        if (font != null) {
            font.setColor(c);
        }
    }

    /**
     * Returns at once when no font is loaded, leaving maxWidth and totalHeight from the previous
     * call.
     */
    static void measureText(String str) {
        if (font == null) {
            return;
        }
        int i = 0;
        int w = 0;
        maxWidth = 0;
        // Counting starts at one line, so an empty string measures 0 wide and 9 high, and a string
        // with one newline is 18 high.
        totalHeight = lineHeight;
        while (i < str.length()) {
            char c = str.charAt(i);
            int c2 = c & 255;
            if (c2 == 32) {
                w += spaceWidth + letterSpacing;
                i++;
            } else if (c2 == 10) {
                if (w > maxWidth) {
                    maxWidth = w;
                }
                w = 0;
                totalHeight += lineHeight;
                i++;
            } else if (c2 >= 32) {
                if (c2 >= 97 && c2 <= 122) {
                    c2 = (c2 - 97) + 65;
                }
                int c22 = c2 - 32;
                if (c22 == 159) {
                    c22 = 60;
                } else if (c22 == 129) {
                    c22 = 62;
                } else if (c22 == 5) {
                    c22 = 61;
                } else if (c22 == 191) {
                    c22 = 59;
                } else if (c22 == 60) {
                    c22 = 0;
                }
                try {
                    w += SpriteFont.glyphTable[charMap[c22]][2] + letterSpacing;
                } catch (Exception e3) {
                    System.out.println("Character not found exception ! " + e3 + " " + c + " " + c22);
                }
                i++;
            } else {
                i++;
            }
        }
        if (w > maxWidth) {
            maxWidth = w;
        }
        // Removes the letterSpacing counted after the last glyph; with -1 this adds 1, so a single
        // glyph 6 wide measures 6.
        if (maxWidth > 0) {
            maxWidth -= letterSpacing;
        }
    }
}
