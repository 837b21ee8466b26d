/*
 * Starts the emulator once for the class. Packs a fixed table of six strings with a local helper,
 * passes it to TextRenderer.wrapText, and reads the wrapped lines back from a private static
 * field. Also checks PackedImageLoader's index of /menu.bin, its pictures, and what happens after
 * clear.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** TextRenderer's packed strings and wrapping, and PackedImageLoader's index of /menu.bin. */
public class TextAndPicturesTest {
  /**
   * Set once before all tests and used by PackedImageLoader.
   */
  private static GameCanvas game;

  @BeforeClass
  public static void startMidlet() throws Exception {
    game = (GameCanvas) Emulator.start(true);
  }

  /** The text format: a count, then little-endian 16-bit offsets, then the strings. */
  private static byte[] pack(String[] texts) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The count takes two little-endian bytes, and its high byte is always 0.
    out.write(texts.length);
    out.write(0);
    // With six strings the data starts at 2 + 2*7 = 16. The table has one extra entry marking the
    // end, so string i runs from entry i to entry i+1; for example "zero" spans 16 to 20.
    int position = 2 + 2 * (texts.length + 1);
    for (int i = 0; i <= texts.length; ++i) {
      out.write(position & 0xFF);
      out.write(position >> 8);
      position += i < texts.length ? texts[i].length() : 0;
    }
    for (int i = 0; i < texts.length; ++i) {
      // The texts are ASCII, so each string's character count equals its byte count.
      out.write(texts[i].getBytes(), 0, texts[i].length());
    }
    return out.toByteArray();
  }

  private static String wrap(int index) throws Exception {
    String[] texts = {"zero", "the quick brown fox jumps over the lazy dog", "A;B;;C",
        "%s at start", "Version %s.", "abcdefghijklmnop qr"};
    TextRenderer.wrapText(index, 10, 100, 10, pack(texts));
    // wrapText leaves its result in TextRenderer's static lines field, read here by reflection.
    return Emulator.field(TextRenderer.class, "lines").get(null).toString();
  }

  @Test
  public void packedStringsAreFoundByTheirEntry() throws Exception {
    assertEquals("[zero]", wrap(0));
    assertEquals(1, TextRenderer.itemCount);
  }

  @Test
  public void wrappingBreaksAtSpacesSemicolonsAndReplacesTheVersion() throws Exception {
    assertEquals("[the quick, brown fox, jumps over, the lazy, dog]", wrap(1));
    assertEquals(5, TextRenderer.itemCount);
    assertEquals("two semicolons give an empty line", "[A, B, , C]", wrap(2));
    assertEquals("a word longer than the width stands alone", "[abcdefghijklmnop, qr]", wrap(5));
    // The %s marker inside text becomes the version 1.0.0.
    assertEquals("[Version, 1.0.0.]", wrap(4));
    assertEquals("%s at the very start stays", "[%s at, start]", wrap(3));
  }

  @Test
  public void menuPicturesAreIndexedBySizeAndOffset() throws Exception {
    PackedImageLoader loader = new PackedImageLoader(game);
    assertEquals(14, loader.loadIndex("/menu.bin"));
    int[] sizes = (int[]) Emulator.field(PackedImageLoader.class, "sizes").get(loader);
    int[] offsets = (int[]) Emulator.field(PackedImageLoader.class, "offsets").get(loader);
    // Offsets start after a 4-byte header and 8 bytes of index per picture (4 + 14*8 = 116), and
    // the pictures follow one another with no gaps.
    assertEquals(4 + 14 * 8, offsets[0]);
    for (int i = 1; i < 14; ++i) {
      assertEquals(offsets[i - 1] + sizes[i - 1], offsets[i]);
    }
    Image picture = loader.getImage(13);
    assertEquals(240, picture.getWidth());
    assertEquals(320, picture.getHeight());
    // Index 14 is one past the last of the 14 entries.
    assertNull("a bad index gives no picture", loader.getImage(14));
    loader.clear();
    assertNull(loader.getImage(0));
    assertNotNull(Image.createImage("/font_2.png"));
    // 32*12 = 384 pixels wide.
    assertEquals(32 * 12, Image.createImage("/font_2.png").getWidth());
  }
}
