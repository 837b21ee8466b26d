import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Confirming the exit dialog ends the MIDlet; it runs in a JVM of its own. */
public class ExitTest {
  private static boolean running() {
    // String.valueOf gives "null" when no MIDlet is current, so an ended MIDlet counts as not
    // running.
    return String.valueOf(MIDletBridge.getCurrentMIDlet()).startsWith("CrashPanda@");
  }

  @Test
  public void confirmingExitClosesTheMidlet() throws Exception {
    Emulator.start(false);
    Emulator.set("screenState", 0);
    Emulator.set("menuIndex", 10);
    Emulator.tap(2, 22);
    assertEquals(2011, Emulator.get("dialogState"));
    Emulator.tap(1, 18);
    // The MIDlet can end after the tap returns, so this polls up to 100 times 50 ms, about five
    // seconds.
    for (int i = 0; i < 100 && running(); ++i) {
      Thread.sleep(50);
    }
    assertFalse(running());
  }
}
