import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Confirming the exit dialog ends the MIDlet; it runs in a JVM of its own. */
public class ExitTest {
  @Test
  public void confirmingExitClosesTheMidlet() throws Exception {
    Emulator.start(false);
    Emulator.set("screenState", 0);
    Emulator.set("menuIndex", 10);
    Emulator.tap(2, 22);
    assertEquals(2011, Emulator.get("dialogState"));
    Emulator.tap(1, 18);
    assertNotEquals("CrashPanda", MIDletBridge.getCurrentMIDlet().getClass().getName());
  }
}
