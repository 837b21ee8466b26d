/*
 * Covers level and sub-level choice, tier, vendor and egg-shop purchases, the dialog that blocks
 * content without tickets, the save and the reset, all on the shared GameCanvas of the live
 * MIDlet. Before each test backToTheMenus returns to menu screen 0 with no level, dialog,
 * selection or tickets; tests then set the coins, slots and ownership they rely on and tap. Taps
 * that start a level hand the start to the game loop, so those tests wait on screenState 1 or
 * selection 0 through Emulator.waitFor. The last test checks findSlot, prices and maxCounts as
 * static rules without the UI.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Level choice, purchases, the full-version lock and the save, through the real MIDlet. */
public class ProgressTest {
  /**
   * One canvas for every test; fields not reset by backToTheMenus carry over between tests.
   */
  private static GameCanvas game;

  @BeforeClass
  public static void startMidlet() throws Exception {
    game = (GameCanvas) Emulator.start(true);
    GameTables.language = 0;
  }

  @Before
  public void backToTheMenus() {
    game.level = null;
    game.screenState = 0;
    game.dialogState = 0;
    game.selection = 0;
    // Without tickets, the slots and the egg shop the tests below probe open dialog 2007 until a
    // test sets hasTickets to 1.
    game.hasTickets = 0;
  }

  private static void menu(int index) {
    game.menuIndex = index;
  }

  @Test
  public void levelChoiceClampsToOpenSlotsAndSubLevelsAndStartsTheChosenOne() throws Exception {
    menu(11);
    Emulator.tap(3, 10);
    assertEquals(20, game.menuIndex);
    game.maxSlot = 1;
    // The fourth cell asks for slot 2, but with maxSlot 1 the choice clamps to slot 1 and opens
    // sub-level menu 21.
    Emulator.tap(4, 10);
    assertEquals("slot 2 clamps to maxSlot", 1, game.slot);
    assertEquals(21, game.menuIndex);
    assertEquals(0, game.subIndex);
    game.topSlotValue = 5;
    // topSlotValue 5 would allow sub-level 5, but in slot 1 the choice is capped at 1, which is
    // also odd, so the level runs in direction 1.
    Emulator.tap(4, 16);
    assertEquals("the trial caps slot 1 at sub-level 1", 1, game.subIndex);
    assertTrue("the loop starts the level", Emulator.waitFor("screenState", 1));
    assertEquals(1, game.lastSlot);
    assertEquals(1, game.lastSub);
    assertEquals(0, game.selection);
    assertEquals(1, game.level.direction);
    backToTheMenus();
    menu(20);
    Emulator.tap(0, 10);
    assertEquals(0, game.subIndex);
    menu(20);
    // The cell at (2, 10) brings back slot 1 and its last sub-level, 1, recorded when that level
    // started.
    Emulator.tap(2, 10);
    assertEquals("the last choice comes back", 1, game.subIndex);
    game.maxSlot = 8;
    menu(20);
    // Even with maxSlot 8, slot 3 opens dialog 2007 and the menu stays at 20.
    Emulator.tap(5, 16);
    assertEquals("slot 3 is locked in the trial", 2007, game.dialogState);
    assertEquals(20, game.menuIndex);
  }

  @Test
  public void subLevelGridClampsToTopSlotValueAndMaxCounts() throws Exception {
    game.maxSlot = 1;
    game.slot = 1;
    game.topSlotValue = 0;
    game.hasTickets = 1;
    menu(21);
    // With topSlotValue 0 in slot 1, the chosen sub-level clamps to 0.
    Emulator.tap(2, 12);
    assertEquals(0, game.subIndex);
    assertTrue(Emulator.waitFor("selection", 0));
    backToTheMenus();
    game.hasTickets = 1;
    game.slot = 0;
    menu(21);
    // In slot 0, below the top slot, the cap is maxCounts[0] - 1 instead.
    Emulator.tap(3, 20);
    assertEquals("below the top slot maxCounts - 1 caps", GameCanvas.maxCounts[0] - 1, game.subIndex);
    assertTrue(Emulator.waitFor("selection", 0));
  }

  @Test
  public void tierPurchaseTakesThePriceOrRefusesWhenCoinsAreShort() throws Exception {
    game.maxSlot = 2;
    game.slot = 0;
    game.tierOwned[0] = 0;
    game.coins = 500;
    menu(21);
    // (4, 20) picks sub-level 11, which asks to buy tier 0 through dialog 2001.
    Emulator.tap(4, 20);
    assertEquals(11, game.subIndex);
    assertEquals(2001, game.dialogState);
    Emulator.tap(3, 18);
    assertEquals("cancel closes", 0, game.dialogState);
    game.dialogState = 2001;
    // Confirming with 500 coins opens 2003 and takes nothing; with 1000 it takes 800, marks tier 0
    // owned and starts sub-level 11.
    Emulator.tap(1, 18);
    assertEquals(2003, game.dialogState);
    assertEquals(500, game.coins);
    game.coins = 1000;
    game.dialogState = 2001;
    Emulator.tap(1, 18);
    assertEquals(200, game.coins);
    assertEquals(1, game.tierOwned[0]);
    assertEquals(11, game.lastSub);
    assertTrue("the tier level starts", Emulator.waitFor("screenState", 1));
    // The tier level sets the cursor to its layout byte modulo 51, plus 40.
    assertEquals(GameTables.layouts[0][11] % 51 + 40, GameTables.cursor);
  }

  @Test
  public void theFullVersionLockStaysWithoutTickets() throws Exception {
    // Rows 14 and 18 of menu 11 both open dialog 2007 and leave the menu, and hasTickets stays 0.
    for (int row = 14; row <= 18; row += 4) {
      menu(11);
      game.dialogState = 0;
      Emulator.tap(3, row);
      assertEquals(2007, game.dialogState);
      assertEquals(11, game.menuIndex);
    }
    assertEquals(0, game.hasTickets);
  }

  @Test
  public void vendorOffersOwnedTiersAndUsesBoughtItems() throws Exception {
    game.hasTickets = 1;
    game.maxSlot = 3;
    game.tierOwned = new int[9];
    game.vendorOwned = new int[4];
    menu(30);
    // With tier 0 or 1 not owned the vendor opens 2004; once both are owned it opens 2002.
    Emulator.tap(1, 10);
    assertEquals("tiers 0 and 1 are not owned", 2004, game.dialogState);
    game.tierOwned[0] = 1;
    game.tierOwned[1] = 1;
    game.dialogState = 0;
    Emulator.tap(1, 10);
    assertEquals(2002, game.dialogState);
    game.coins = 100;
    // 100 coins are too few and give 2003; 2500 pays 2000, marks vendor item 0 owned and starts a
    // stage in mode 1 whose length is the first bonus distance in 20-pixel columns.
    Emulator.tap(1, 18);
    assertEquals(2003, game.dialogState);
    game.coins = 2500;
    game.dialogState = 2002;
    Emulator.tap(1, 18);
    assertEquals(500, game.coins);
    assertEquals(1, game.vendorOwned[0]);
    assertTrue("the vendor stage starts", Emulator.waitFor("screenState", 1));
    assertEquals(1, game.level.mode);
    assertEquals(GameTables.bonusDistances[0] / 20, game.level.length);
  }

  @Test
  public void eggShopMovesBuysCountsAndListsSorted() throws Exception {
    game.hasTickets = 1;
    game.slotCount = 0;
    menu(11);
    // With tickets, row 18 of menu 11 opens the egg shop, menu 40.
    Emulator.tap(3, 18);
    assertEquals(40, game.menuIndex);
    Emulator.tap(1, 12);
    assertEquals(2, game.choiceIndex);
    Emulator.tap(2, 22);
    assertEquals("up wraps", 14, game.choiceIndex);
    Emulator.tap(4, 22);
    Emulator.tap(4, 22);
    assertEquals("down wraps", 8, game.choiceIndex);
    // Tapping the highlighted entry again asks buy or back, stage 5.
    Emulator.tap(1, 12);
    assertEquals("a second tap asks buy or back", 5, game.stage);
    game.coins = 100;
    // Too few coins show stage 3, which returns to 0 by itself after a while.
    Emulator.tap(1, 20);
    assertEquals(3, game.stage);
    assertTrue("too few coins show stage 3 a while", Emulator.waitFor("stage", 0));
    game.coins = 1000;
    game.stage = 5;
    Emulator.tap(1, 20);
    assertEquals(1, game.stage);
    // Buying fills the first slot with choice 8 and a timer of 30 and takes prices[8].
    Emulator.tap(1, 17);
    assertEquals(2, game.stage);
    assertEquals(1, game.slotCount);
    assertEquals(8, game.slotChoices[0]);
    assertEquals(30, game.slotTimers[0]);
    assertEquals(1000 - GameCanvas.prices[8], game.coins);
    assertTrue(Emulator.waitFor("stage", 0));
    game.slotCount = 6;
    int[] timers = {12, 30, 3, 7, 30, 1};
    for (int i = 0; i < 6; ++i) {
      game.slotTimers[i] = timers[i];
      game.slotChoices[i] = (byte) i;
    }
    // The list sorts by timer, smallest first: the slot with choice 5 and timer 1 comes first, and
    // a 30 ends up last.
    Emulator.tap(0, 23);
    assertEquals(4, game.stage);
    assertEquals(5, game.slotChoices[0]);
    assertEquals(1, game.slotTimers[0]);
    assertEquals(30, game.slotTimers[5]);
    // Paging moves by 4 and wraps by the six entries: 0 to 4, then 8 wraps to 2.
    Emulator.tap(3, 22);
    assertEquals("pages by 4", 4, game.choiceIndex);
    Emulator.tap(3, 22);
    assertEquals("wraps by the count", 2, game.choiceIndex);
    game.slotCount = 2;
    game.choiceIndex = 0;
    // With two entries, the tap at row 14 misses them and leaves the highlight, while row 11 moves
    // it to entry 1.
    Emulator.tap(1, 14);
    assertEquals("only existing entries take the highlight", 0, game.choiceIndex);
    Emulator.tap(1, 11);
    assertEquals(1, game.choiceIndex);
    Emulator.key(-6);
    assertEquals(0, game.stage);
  }

  @Test
  public void theSaveSurvivesARestart() throws Exception {
    game.coins = 4321;
    game.maxSlot = 3;
    game.topSlotValue = 4;
    game.tierOwned = new int[] {1, 1, 0, 1, 0, 0, 0, 0, 0};
    game.vendorOwned = new int[] {0, 1, 0, 0};
    game.lastSlot = 2;
    game.lastSub = 6;
    game.slotCount = 2;
    game.slotChoices[1] = 17;
    game.slotTimers[1] = 9;
    GameTables.language = 3;
    GameTables.speedIndex = 5;
    GameTables.scoreBonus = 2;
    // The statics are spoiled after saving, so the new canvas must restore them from the save, not
    // from memory.
    game.saveGame();
    GameTables.language = -1;
    GameTables.speedIndex = 0;
    GameCanvas again = new GameCanvas((CrashPanda) MIDletBridge.getCurrentMIDlet());
    // A saved language makes the new canvas open the splash, 5, not the language screen.
    assertEquals("a saved language opens the splash", 5, again.screenState);
    assertEquals(4321, again.coins);
    assertEquals(3, again.maxSlot);
    assertEquals(4, again.topSlotValue);
    assertEquals(1, again.tierOwned[3]);
    assertEquals(1, again.vendorOwned[1]);
    assertEquals(2, again.lastSlot);
    assertEquals(6, again.lastSub);
    assertEquals(2, again.slotCount);
    assertEquals(17, again.slotChoices[1]);
    assertEquals(9, again.slotTimers[1]);
    assertEquals(3, GameTables.language);
    assertEquals(5, GameTables.speedIndex);
    assertEquals(2, GameTables.scoreBonus);
  }

  @Test
  public void resetAsksAndPutsProgressBackOnlyWhenConfirmed() throws Exception {
    game.coins = 900;
    game.maxSlot = 4;
    game.slotCount = 3;
    menu(13);
    game.toggleState = 0;
    // The first tap only asks, toggleState 1; (3, 21) declines and keeps the 900 coins.
    Emulator.tap(1, 21);
    assertEquals(1, game.toggleState);
    Emulator.tap(3, 21);
    assertEquals(0, game.toggleState);
    assertEquals(900, game.coins);
    Emulator.tap(1, 21);
    // A tap to ask and one to confirm clear coins, open slots, bought eggs and tier ownership.
    Emulator.tap(1, 21);
    assertEquals(0, game.coins);
    assertEquals(0, game.maxSlot);
    assertEquals(0, game.slotCount);
    assertEquals(0, game.tierOwned[0]);
  }

  @Test
  public void dialogsPaintOverTheirMenuWithButtons() throws Exception {
    int[] dialogs = {2001, 2002, 2003, 2004, 2007, 2011};
    menu(21);
    for (int i = 0; i < dialogs.length; ++i) {
      game.dialogState = dialogs[i];
      game.subState = 0;
      Image image = Emulator.paint();
      // Every dialog paints altPalette[3] at (20, 104).
      assertEquals(GameTables.altPalette[3], Emulator.pixel(image, 20, 104));
      int button = Emulator.pixel(image, 40, 194);
      // Only 2001, 2002 and 2011 show a white button at (40, 194): 2001 % 1000 = 1 and 2002 % 1000
      // = 2 pass the test, 2003 % 1000 = 3 does not.
      assertEquals(dialogs[i] % 1000 < 3 || dialogs[i] == 2011, button == 0xFFFFFF);
    }
  }

  @Test
  public void trialCapsAndPricesFollowTheRules() {
    // findSlot gives 4, 1 and 0 for slot 0 at 0, 3 and 4, and 2 and 0 for slots 2 and 3 at 0.
    assertEquals(4, GameCanvas.findSlot(0, 0));
    assertEquals(1, GameCanvas.findSlot(0, 3));
    assertEquals(0, GameCanvas.findSlot(0, 4));
    assertEquals(2, GameCanvas.findSlot(2, 0));
    assertEquals(0, GameCanvas.findSlot(3, 0));
    assertEquals(18, GameCanvas.prices.length);
    for (int i = 1; i < 18; ++i) {
      assertTrue(GameCanvas.prices[i] > GameCanvas.prices[i - 1]);
    }
    // Each slot's maxCounts is its number of leading non-zero layout bytes, counting at most 11.
    for (int slot = 0; slot < 9; ++slot) {
      int count = 0;
      while (count < 11 && GameTables.layouts[slot][count] != 0) {
        ++count;
      }
      assertEquals(count, GameCanvas.maxCounts[slot]);
    }
  }
}
