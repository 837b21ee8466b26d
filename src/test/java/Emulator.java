import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per test JVM in MicroEmulator's headless mode at 240x320, delivers
 * taps and keys as the host does, and reaches the canvas's fields by reflection, since the
 * emulator loads the MIDlet's classes in a loader of its own.
 */
final class Emulator {
  /**
   * The MIDlet starts once per JVM. Later calls reuse this canvas.
   */
  private static Object canvas;

  /** systemLoader runs the MIDlet in the test's own classes; text resources are not found then. */
  static Object start(boolean systemLoader) throws Exception {
    if (canvas == null) {
      // 240 x 320 is the size the tap maths below assumes.
      String[] size = {"--resizableDevice", "240", "320", "CrashPanda"};
      String[] system = {"--appclassloader", "system", "--resizableDevice", "240", "320", "CrashPanda"};
      Headless.main(systemLoader ? system : size);
      // Waits up to five seconds for the MIDlet to show its canvas.
      for (int i = 0; i < 100 && display().getCurrent() == null; ++i) {
        Thread.sleep(50);
      }
      canvas = display().getCurrent();
    }
    return canvas;
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  /** A tap in the middle of touch cell (column, row) of the 6 x 28 grid. */
  static void tap(int column, int row) throws Exception {
    // Column centres are 40 px apart. Row 17 lands at y 199, which the canvas maps back to row 17.
    display().pointerPressed(column * 40 + 20, row * 320 / 28 + 5);
    sync();
  }

  static void key(int code) throws Exception {
    display().keyPressed(code);
    sync();
  }

  /** The host queues taps and keys: waits until the queue has reached this point. */
  static void sync() throws Exception {
    final Object done = new Object();
    // Before start there is no display, so there is nothing to wait for.
    if (display() == null) {
      return;
    }
    // The lock is held until wait releases it, so the callback cannot notify before the wait
    // begins.
    synchronized (done) {
      display().getDisplay().callSerially(new Runnable() {
        public void run() {
          synchronized (done) {
            done.notify();
          }
        }
      });
      // Gives up after five seconds rather than hanging the test.
      done.wait(5000);
    }
  }

  static Field field(Class type, String name) throws Exception {
    Field f = type.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  static int get(String name) throws Exception {
    return ((Number) field(canvas.getClass(), name).get(canvas)).intValue();
  }

  static void set(String name, int value) throws Exception {
    Field f = field(canvas.getClass(), name);
    // Byte fields need a Byte: Field.set does not narrow an Integer.
    f.set(canvas, f.getType() == byte.class ? (Object) Byte.valueOf((byte) value) : (Object) Integer.valueOf(value));
  }

  static Object getStatic(String type, String name) throws Exception {
    // The class comes from the canvas's loader, so the MIDlet's own copy of the statics is
    // reached, not the test's.
    return field(canvas.getClass().getClassLoader().loadClass(type), name).get(null);
  }

  static void setStatic(String type, String name, Object value) throws Exception {
    field(canvas.getClass().getClassLoader().loadClass(type), name).set(null, value);
  }

  static Object call(String name, int value) throws Exception {
    // Only methods taking a single int can be called.
    Method m = canvas.getClass().getDeclaredMethod(name, int.class);
    m.setAccessible(true);
    return m.invoke(canvas, Integer.valueOf(value));
  }

  /** Waits up to five seconds for an int field of the canvas to take value. */
  static boolean waitFor(String name, int value) throws Exception {
    // The loop thread changes fields on its own ticks, so the value is polled.
    for (int i = 0; i < 100 && get(name) != value; ++i) {
      Thread.sleep(50);
    }
    return get(name) == value;
  }

  /** Paints the canvas off screen as the host would and returns the picture. */
  static Image paint() throws Exception {
    Image image = Image.createImage(240, 320);
    // paint runs on the test thread, beside the loop thread.
    Method paint = canvas.getClass().getDeclaredMethod("paint", Graphics.class);
    paint.setAccessible(true);
    paint.invoke(canvas, image.getGraphics());
    return image;
  }

  /** The colour at (x, y) of a painted picture, as 0xRRGGBB. */
  static int pixel(Image image, int x, int y) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    // The alpha byte is dropped.
    return rgb[0] & 0xFFFFFF;
  }
}
