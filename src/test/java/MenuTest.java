/*
 * Drives the language screen, splash, title, menus and dialogs of the live MIDlet through
 * reflection: Emulator.set and get on canvas fields, setStatic and getStatic on GameTables,
 * TextRenderer and GameCanvas statics. Tests then tap, send keys or paint and check the changed
 * fields, single pixels, or the text lines a paint leaves in TextRenderer.lines. menu puts the
 * canvas on the menus with no dialog at a given index, and line reads one laid-out line, so a
 * paint must come first. All tests share one MIDlet, so each sets every field it reads before
 * acting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start, the menus and their drawing, through the real MIDlet with its text resources. */
public class MenuTest {
  /**
   * Read right after start, before any test changes the screen, so the first test can check the
   * screen chosen when no language is saved.
   */
  private static int firstScreen;

  @BeforeClass
  public static void startMidlet() throws Exception {
    Emulator.start(false);
    firstScreen = Emulator.get("screenState");
    // Set only after firstScreen is read, so the saved-language check sees the MIDlet's own start.
    Emulator.setStatic("GameTables", "language", Integer.valueOf(0));
  }

  private static void menu(int index) throws Exception {
    Emulator.set("screenState", 0);
    Emulator.set("dialogState", 0);
    Emulator.set("menuIndex", index);
  }

  private static String line(int index) throws Exception {
    // The vector holds the lines from the last text paint.
    return (String) ((Vector) Emulator.getStatic("TextRenderer", "lines")).elementAt(index);
  }

  @Test
  public void startChoosesLanguageThenSplashOpensTitleAndATapOpensMainMenu() throws Exception {
    assertEquals("no language saved yet", 4, firstScreen);
    Emulator.set("screenState", 4);
    // Language choice 2 opens screenState 5; the splash then moves to the title, 3, with no tap,
    // and any tap opens main menu 10.
    Emulator.tap(2, 13);
    assertEquals(Integer.valueOf(2), Emulator.getStatic("GameTables", "language"));
    assertEquals(5, Emulator.get("screenState"));
    assertTrue("the splash opens the title", Emulator.waitFor("screenState", 3));
    Emulator.tap(0, 0);
    assertEquals(0, Emulator.get("screenState"));
    assertEquals(10, Emulator.get("menuIndex"));
  }

  @Test
  public void mainMenuBandsOpenTheirScreens() throws Exception {
    // Each band of menu 10 opens its screen and leaves its position in menuGroup; the last band,
    // row 22, keeps menu 10 and opens dialog 2011.
    int[] rows = {9, 12, 14, 17, 19, 22};
    int[] menus = {11, 13, 12, 15, 14, 10};
    for (int i = 0; i < rows.length; ++i) {
      menu(10);
      Emulator.tap(2, rows[i]);
      assertEquals(menus[i], Emulator.get("menuIndex"));
      assertEquals(i, Emulator.get("menuGroup"));
    }
    assertEquals(2011, Emulator.get("dialogState"));
  }

  @Test
  public void exitCancelAndATapElsewhereOnlyCloseTheDialog() throws Exception {
    menu(10);
    Emulator.set("dialogState", 2011);
    // Cancel at (3, 18) and a tap outside at (0, 2) each close the dialog only; the MIDlet class
    // is still current afterwards.
    Emulator.tap(3, 18);
    assertEquals(0, Emulator.get("dialogState"));
    Emulator.set("dialogState", 2011);
    Emulator.tap(0, 2);
    assertEquals(0, Emulator.get("dialogState"));
    assertEquals(10, Emulator.get("menuIndex"));
    assertTrue(MIDletBridge.getCurrentMIDlet().getClass().getName().equals("CrashPanda"));
  }

  @Test
  public void helpShowsTheChosenLanguagesPagesAndPagesRoundThree() throws Exception {
    Emulator.setStatic("GameTables", "language", Integer.valueOf(1));
    menu(10);
    // (2, 14) opens menu 12 and (2, 16) opens section 1 of its help.
    Emulator.tap(2, 14);
    Emulator.tap(2, 16);
    assertEquals(1, Emulator.get("helpState"));
    assertEquals(1, Emulator.get("helpSection"));
    // Pages go round three: back from page 0 gives 2, and two forward taps give 0, then 1.
    Emulator.tap(1, 16);
    assertEquals(2, Emulator.get("helpPage"));
    Emulator.tap(4, 16);
    Emulator.tap(4, 16);
    assertEquals(1, Emulator.get("helpPage"));
    // Painting takes up the chosen language, so the heading, a blank line and body lines of at
    // most 25 characters come out in language 1.
    Emulator.paint();
    assertEquals(Integer.valueOf(1), Emulator.getStatic("GameCanvas", "textLanguage"));
    assertEquals("ZONES", line(0));
    assertEquals("", line(1));
    assertTrue(line(2).startsWith("The upper, middle and"));
    assertTrue(line(2).length() <= 25);
  }

  @Test
  public void aboutShowsTheVersion() throws Exception {
    menu(10);
    Emulator.tap(2, 17);
    Emulator.paint();
    assertEquals("Version 1.0.0", line(2));
  }

  @Test
  public void optionsStepLanguageSpeedAndScoreAndWrap() throws Exception {
    // Each value starts at a spot where its next step wraps: language 4 to 0, speed 4 to 5 to 0,
    // score 1 to 0 to 4.
    Emulator.setStatic("GameTables", "language", Integer.valueOf(4));
    Emulator.setStatic("GameTables", "speedIndex", Integer.valueOf(4));
    Emulator.setStatic("GameTables", "scoreBonus", Integer.valueOf(1));
    menu(13);
    Emulator.set("toggleState", 0);
    Emulator.tap(1, 12);
    assertEquals(Integer.valueOf(0), Emulator.getStatic("GameTables", "language"));
    Emulator.tap(1, 15);
    assertEquals(Integer.valueOf(5), Emulator.getStatic("GameTables", "speedIndex"));
    Emulator.tap(1, 15);
    assertEquals(Integer.valueOf(0), Emulator.getStatic("GameTables", "speedIndex"));
    Emulator.tap(1, 18);
    assertEquals(Integer.valueOf(0), Emulator.getStatic("GameTables", "scoreBonus"));
    Emulator.tap(1, 18);
    assertEquals(Integer.valueOf(4), Emulator.getStatic("GameTables", "scoreBonus"));
    assertEquals(2, Emulator.get("modeKind"));
  }

  @Test
  public void menu14BandsLeadToStatesTwoAndOne() throws Exception {
    menu(14);
    Emulator.set("bonusState", 0);
    // In menu 14 the band at row 12 sets bonusState 2 and row 18 sets 1; a paint then heads the
    // page "FULL VERSION".
    Emulator.tap(3, 12);
    assertEquals(2, Emulator.get("bonusState"));
    Emulator.set("bonusState", 0);
    Emulator.tap(3, 18);
    assertEquals(1, Emulator.get("bonusState"));
    Emulator.paint();
    assertEquals("FULL VERSION", line(0));
  }

  @Test
  public void backLeavesEveryMenuToItsParent() throws Exception {
    // Each menu's parent under key -7: from[i] goes back to to[i], so menus 20, 30 and 40 return
    // to 11 and 21 returns to 20.
    int[] from = {11, 12, 13, 14, 15, 20, 21, 30, 40};
    int[] to = {10, 10, 10, 10, 10, 11, 20, 11, 11};
    for (int i = 0; i < from.length; ++i) {
      menu(from[i]);
      // Nested states are cleared first so back leaves the menu itself; the cases after the loop
      // show back clearing a nested state or dialog 2007 instead and keeping the menu.
      Emulator.set("helpState", 0);
      Emulator.set("bonusState", 0);
      Emulator.set("stage", 0);
      Emulator.key(-7);
      assertEquals(to[i], Emulator.get("menuIndex"));
    }
    menu(12);
    Emulator.set("helpState", 1);
    Emulator.key(-7);
    assertEquals(0, Emulator.get("helpState"));
    assertEquals(12, Emulator.get("menuIndex"));
    menu(14);
    Emulator.set("bonusState", 2);
    Emulator.key(-7);
    assertEquals(0, Emulator.get("bonusState"));
    menu(40);
    Emulator.set("stage", 5);
    Emulator.key(-7);
    assertEquals(0, Emulator.get("stage"));
    assertEquals(40, Emulator.get("menuIndex"));
    Emulator.set("dialogState", 2007);
    Emulator.key(-7);
    assertEquals(0, Emulator.get("dialogState"));
    assertEquals(40, Emulator.get("menuIndex"));
  }

  private static int tick() throws Exception {
    return ((Integer) Emulator.getStatic("GameTables", "tick")).intValue();
  }

  @Test
  public void pausingStopsTheTicksAndStartingGoesOn() throws Exception {
    menu(13);
    // The 100 ms wait lets a running tick finish, so the counter must then hold for the next 300
    // ms.
    MIDletBridge.getMIDletAccess().pauseApp();
    Thread.sleep(100);
    int tick = tick();
    Thread.sleep(300);
    assertEquals(tick, tick());
    MIDletBridge.getMIDletAccess().startApp();
    // the loop may still wait for the host to ready the menu tune, the first time a while
    for (int i = 0; i < 100 && tick() == tick; ++i) {
      Thread.sleep(50);
    }
    assertTrue(tick() > tick);
    // Resuming keeps the menu that was open before the pause.
    assertEquals(13, Emulator.get("menuIndex"));
  }

  @Test
  public void everyScreenPaintsAFrameAroundItsHighlightedEntry() throws Exception {
    // {screenState, menuIndex, x, y} of the highlighted frame's top left corner
    int[][] screens = {{4, 0, 40, 68}, {0, 10, 40, 91}, {0, 11, 80, 102}, {0, 12, 40, 125},
        {0, 13, 40, 125}, {0, 14, 80, 125}, {0, 20, 0, 91}, {0, 21, 40, 125}, {0, 30, 40, 102},
        {0, 40, 40, 102}};
    // Language 0 is set again here, after other tests change it.
    Emulator.setStatic("GameTables", "language", Integer.valueOf(0));
    String[] zero = {"menuGroup", "menuSub", "helpState", "helpSection", "modeKind", "toggleState",
        "bonusState", "bonusKind", "slot", "subIndex", "vendorIndex", "stage", "choiceIndex"};
    // All choices at 0, so each screen highlights its first entry and the frame lands at the
    // listed corner.
    for (int i = 0; i < zero.length; ++i) {
      Emulator.set(zero[i], 0);
    }
    for (int i = 0; i < screens.length; ++i) {
      menu(screens[i][1]);
      Emulator.set("screenState", screens[i][0]);
      Image image = Emulator.paint();
      assertEquals("menu " + screens[i][1], 0xFFFFFF, Emulator.pixel(image, screens[i][2], screens[i][3]));
    }
    // The help, bonus and menu 15 pages are only painted; the test checks they paint without
    // throwing.
    int[] pages = {12, 14, 15};
    for (int i = 0; i < pages.length; ++i) {
      menu(pages[i]);
      Emulator.set("helpState", 1);
      Emulator.set("bonusState", 1);
      Emulator.paint();
    }
    menu(10);
    Emulator.set("dialogState", 2011);
    Emulator.set("subState", 1);
    // Dialog 2011 with subState 1 draws white at (120, 194).
    assertEquals(0xFFFFFF, Emulator.pixel(Emulator.paint(), 120, 194));
  }
}
