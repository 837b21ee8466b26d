/*
 * Draws strings from bitmap font sheets and word-wraps packed UTF strings into pages, all through
 * static state. The constructor stores the canvas and loads four font sheets, so it must run
 * before any drawing; setFontSize sets the glyph cell size that drawTextLine uses. wrapText fills
 * the shared lines vector and page counters from one entry of a packed byte table, and drawLines
 * then draws from that vector. readResourceBytes reads a whole resource into one byte array.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TextRenderer {
    private static GameCanvas host;
    /**
     * Indexed by the fontIndex given to drawTextLine; if one sheet fails to load the constructor
     * returns, leaving that sheet and later ones null.
     */
    private static Image[] fontImages = new Image[4];
    private static int charWidth = 8;
    /**
     * Starts at 8x11, which differs from the 8x12 cell of setFontSize(0), until setFontSize is
     * called.
     */
    private static int charHeight = 11;
    private static int fontSize = 0;
    private static Vector lines = new Vector();
    /**
     * Number of lines produced by the latest wrapText call.
     */
    static int itemCount;
    private static int linesPerPage;
    /**
     * Number of full pages beyond the first, as computed at the end of wrapText.
     */
    private static int pageCount;

    TextRenderer(GameCanvas canvas) {
        host = canvas;
        try {
            fontImages[0] = Image.createImage("/font_0.png");
            fontImages[1] = Image.createImage("/font_1.png");
            fontImages[2] = Image.createImage("/font_2.png");
            fontImages[3] = Image.createImage("/font_3.png");
        } catch (Exception e) {
            return;
        }
    }

    public static void drawText(Graphics g, int x, int y, String text, int align) {
        drawTextLine(g, x, y, text, align, fontSize);
    }

    /**
     * Sizes 0 and 3 share an 8x12 cell; any other value still changes fontSize but keeps the
     * previous cell size.
     */
    public static void setFontSize(int size) {
        fontSize = size;
        switch (size) {
            case 0:
                charWidth = 8;
                charHeight = 12;
                break;
            case 1:
                charWidth = 5;
                charHeight = 9;
                break;
            case 2:
                charWidth = 12;
                charHeight = 18;
                break;
            case 3:
                charWidth = 8;
                charHeight = 12;
                break;
        }
    }

    /**
     * The table has 2 leading bytes, then little-endian 16-bit offsets; entry i spans offset i to
     * offset i + 1, so index 0 reads offsets at bytes 2 and 4. A big-endian length is prepended so
     * DataInputStream.readUTF decodes the bytes as modified UTF-8; a decode failure returns null.
     */
    private static String readPackedString(int index, byte[] data) {
        int entry = 2 + (index << 1);
        int start = ((data[entry] & 0xFF) << 0) | ((data[entry + 1] & 0xFF) << 8);
        int end = ((data[entry + 2] & 0xFF) << 0) | ((data[entry + 3] & 0xFF) << 8);
        int len = end - start;
        byte[] buf = new byte[len + 2];
        String result = null;
        try {
            buf[0] = (byte) (len >> 8);
            buf[1] = (byte) len;
            System.arraycopy(data, start, buf, 2, len);
            ByteArrayInputStream bais = new ByteArrayInputStream(buf, 0, buf.length);
            DataInputStream dis = new DataInputStream(bais);
            result = dis.readUTF();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same grow-by-copy read as the image loader; on failure it prints the path and exception and
     * returns null, and an empty resource also gives null.
     */
    public static byte[] readResourceBytes(String path) {
        byte[] data = null;
        int total = 0;
        int len = 0;
        try {
            InputStream inputStream = "".getClass().getResourceAsStream(path);
            byte[] temp = new byte[4096];
            while ((len = inputStream.read(temp)) > 0) {
                total += len;
                if (data != null) {
                    byte[] back = new byte[data.length];
                    System.arraycopy(data, 0, back, 0, data.length);
                    data = new byte[total];
                    System.arraycopy(back, 0, data, 0, back.length);
                    System.arraycopy(temp, 0, data, total - len, len);
                } else {
                    data = new byte[len];
                    System.arraycopy(temp, 0, data, 0, data.length);
                }
            }
            inputStream.close();
            System.gc();
        } catch (Exception e) {
            System.out.println("fail to read " + path + ", e=" + e);
            return null;
        }
        return data;
    }

    public static void drawTextLine(Graphics g, int x, int y, String text, int align, int fontIndex) {
        if (text == null) {
            return;
        }
        int i = 0;
        int len = text.length();
        int charW = charWidth;
        int charH = charHeight;
        int startX;
        int startY;

        // Align 0 centres on the canvas width and ignores x; align 2 starts charW * (len + 1)
        // before x, e.g. 5 chars of width 8 at x = 100 start at 52; any other value starts at x.
        if (align == 0) {
            startX = (host.canvasWidth - ((len) * (charW + 1))) >> 1;
            startY = y;
        } else if (align == 2) {
            startX = (x - (charW * (len + 1)));
            startY = y;
        } else {
            startX = x;
            startY = y;
        }

        // Glyphs are drawn one pixel below the given y.
        startY++;
        while (i < len) {
            char c;
            int sub = 0;
            int j = 0;
            // Maps each char to a sheet row j and column sub: 32-63 row 0, 64-95 row 1, 96-127 row
            // 2, 160-255 rows 3 to 5, 8352-8383 row 6; any other char uses row 0, column 0, the
            // same cell as a space.
            if ((c = text.charAt(i)) >= ' ' && c <= '?') {
                sub = c - ' ';
                j = 0;
            } else if (c >= '@' && c <= '_') {
                sub = c - '@';
                j = 1;
            } else if (c >= '`' && c <= 127) {
                sub = c - '`';
                j = 2;
            } else if (c >= '\u00a0' && c <= 191) {
                sub = c - 160;
                j = 3;
            } else if (c >= 192 && c <= 223) {
                sub = c - 192;
                j = 4;
            } else if (c >= 224 && c <= 255) {
                sub = c - 224;
                j = 5;
            } else if (c >= 8352 && c <= 8383) {
                sub = c - 8352;
                j = 6;
            }

            // Packs row and column into one int by shifting the row left by charHeight bits, at
            // least 9, so the column (below 32) never overlaps it. For 'A' at charHeight 12: sub 1
            // + 4096 = 4097, giving sourceX 1 * 8 = 8 and sourceY (4097 >> 12) * 12 = 12.
            sub += j << charHeight;

            // Each char advances one pixel more than the cell width.
            int desX = (startX + i * (charW + 1));
            int desY = startY;
            int sourceX = ((sub & 0xFF) * charW);
            int sourceY = (sub >> charHeight) * charH;
            // The clip exposes one cell and the sheet is shifted so the chosen glyph lands inside
            // it; the clip is then reset to a fixed 240x320 area.
            g.setClip(desX, desY, charW, charH);
            g.drawImage(fontImages[fontIndex], desX - sourceX, desY - sourceY, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 240, 320);

            i++;
        }
    }


    /**
     * Draws up to linesPerPage lines from the start of the vector, each one the current charHeight
     * plus lineSpace below the last.
     */
    public static void drawLines(Graphics g, int x, int y, int lineSpace, int align) {
        int i = 0;
        while (i < linesPerPage && i < lines.size()) {
            drawTextLine(g, x, y + i * (charHeight + lineSpace), (String) lines.elementAt(i), align, fontSize);
            i++;
        }
    }

    /**
     * Splits entry index of the table into lines of at most maxWidth characters, counting
     * characters rather than pixels, breaking at the last space where it can; a ';' ends the line
     * before itself, so two ';' in a row give an empty line. The charHeight parameter hides the
     * static field and is used only for linesPerPage.
     */
    public static void wrapText(int index, int maxWidth, int totalHeight, int charHeight, byte[] data) {
        String str = readPackedString(index, data);

        int i = 0;
        int lastBreak = 0;
        int lastSpace = -1;
        int lastLF = 0;
        int space = -1;
        int semicolon = -1;
        int lastSemicolon = -1;
        int skipChar = 1;
        boolean newLineTag = false;
        boolean hasLF = false;

        lines.removeAllElements();
        // Replaces the first "%s" found from index 1 onward with a fixed literal; a "%s" at index
        // 0 is left as it is.
        int tempIndex = str.indexOf("%s", skipChar);
        if (tempIndex > 0) {
            String appendStr = str.substring(0, tempIndex);
            appendStr = appendStr + "1.0.0";
            appendStr = appendStr + str.substring(tempIndex + 2, str.length());
            str = appendStr;
        }

        // Runs through i == length so the remaining tail is flushed as a last line; a tail longer
        // than maxWidth first breaks at its last space and the loop continues from there.
        while (i <= str.length()) {
            if (i == str.length()) {
                if (i - lastBreak > maxWidth) {
                    lastLF = lastSpace;
                    if (lastSpace <= lastBreak) {
                        lastLF = i;
                    }
                    hasLF = true;
                    newLineTag = false;
                } else {
                    lastLF = i;
                    hasLF = true;
                }
            } else if (str.charAt(i) == ';') {
                semicolon = i;
            } else if (str.charAt(i) == ' ') {
                space = i;
            }

            if (space != -1) {
                // Example with maxWidth 10 and "hello world again": the space at 11 is 11 past the
                // line start, so the line breaks at the earlier space 5 and scanning resumes at 6;
                // the end of text then breaks at 11, giving "hello", "world", "again".
                if (space - lastBreak > maxWidth) {
                    if (lastSpace > 0) {
                        if (lastSpace > lastBreak) {
                            lastLF = lastSpace;
                            hasLF = true;
                            newLineTag = false;
                        } else {
                            lastLF = space;
                            hasLF = true;
                            newLineTag = false;
                        }
                    } else {
                        lastLF = space;
                        hasLF = true;
                        newLineTag = false;
                    }
                } else if (space - lastBreak == maxWidth) {
                    lastLF = space;
                    hasLF = true;
                    newLineTag = false;
                }
                lastSpace = space;
            } else if (semicolon != -1) {
                // A ';' at least maxWidth past the line start moves the break back to the last
                // space on this line if there is one, otherwise it breaks at the ';'.
                if (semicolon - lastBreak >= maxWidth) {
                    if (lastSemicolon > 0) {
                        if (semicolon == lastSemicolon + 1) {
                            lastLF = semicolon;
                            hasLF = false;
                            newLineTag = true;
                        } else {
                            if (lastSpace > 0 && lastSpace > lastBreak) {
                                lastLF = lastSpace;
                            } else {
                                lastLF = semicolon;
                            }
                            hasLF = true;
                            newLineTag = false;
                        }
                    } else {
                        if (lastSpace > 0 && lastSpace > lastBreak) {
                            lastLF = lastSpace;
                        } else {
                            lastLF = semicolon;
                        }
                        hasLF = true;
                        newLineTag = false;
                    }
                } else {
                    lastLF = semicolon;
                    hasLF = true;
                    newLineTag = false;
                }
                lastSemicolon = semicolon;
            }

            if (hasLF) {
                lines.addElement(str.substring(lastBreak, lastLF));
                // The scan restarts just after the break character, which is dropped from both
                // lines.
                i = lastLF;
                lastBreak = i + 1;
                hasLF = false;
            } else if (newLineTag) {
                lines.addElement("");
                i = lastLF;
                lastBreak = i + 1;
                newLineTag = false;
            }
            space = -1;
            semicolon = -1;
            i++;
        }

        itemCount = lines.size();
        // A totalHeight smaller than charHeight makes linesPerPage 0, and the next division throws
        // ArithmeticException.
        linesPerPage = totalHeight / charHeight;
        pageCount = itemCount / linesPerPage;
        // Subtracts one when the lines fill pages exactly: 10 lines at 5 per page give pageCount
        // 1, 11 lines give 2, and no lines give 0.
        if (itemCount % linesPerPage == 0 && itemCount > 0) {
            pageCount--;
        }
    }
}
