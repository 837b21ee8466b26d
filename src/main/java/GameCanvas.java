/*
 * Runs one loop thread that ticks every 50 ms unless the host has paused it: on the menus it
 * starts a Stage once `selection` is set and plays the looping menu tune, in a level it updates
 * the Stage, and on the splash it moves on to the title. The loop repaints on every pass while a
 * level runs, and otherwise only while redrawFrames, raised by requestScreen, counts down. Taps
 * are scaled to a 6 × 28 grid of cells for KeyHandler, while keys -5, -6 and -7 are handled here.
 * paint chooses what to draw from the shared fields, menuIndex, stage, dialogState and the level's
 * overlay. Progress, coins, purchases and eggs are written field by field into record 1 of one
 * RecordStore on every setScreen, and the constructor reads them back in the same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * The game's only screen. It runs the loop thread, holds the menu, progress and purchase state
 * that KeyHandler writes, keeps the save in one RecordStore record and paints every screen.
 * screenState: 0 menus, 1 level, 3 title, 4 language choice, 5 splash.
 */
final class GameCanvas extends Canvas implements Runnable {
  // Regular sub-levels per slot: the leading non-zero entries of each GameTables.layouts row
  static final int[] maxCounts = {7, 9, 10, 8, 10, 11, 11, 11, 11};
  /**
   * Egg prices, indexed by choiceIndex; paintEggs lists six at a time, so the 18 entries make
   * three rows (choiceIndex 7 is in the row that starts at 6 and costs 450).
   */
  static final int[] prices = {100, 150, 200, 250, 300, 350, 400, 450, 500, 550, 600, 650, 700,
      750, 800, 850, 900, 950};
  /**
   * saveGame creates the store when it is missing; loadGame opens it without creating it, so on a
   * first start that open throws and the start values stay.
   */
  private static final String SAVE_NAME = "CrashPanda";
  // Menus in the order of their pictures in /menu.bin; picture 0 is the language choice, 1 the
  // title, 12 the dialogs and 13 the in-level overlays
  private static final int[] MENU_PICTURES = {10, 11, 12, 13, 14, 15, 20, 21, 30, 40};
  // Entry frames as {firstColumn, firstRow, lastColumn, lastRow} of the cells KeyHandler reads
  private static final int[] LANGUAGES = {1, 6, 4, 8, 1, 9, 4, 11, 1, 12, 4, 14, 1, 15, 4, 17,
      1, 18, 4, 20};
  /**
   * Six entries, highlighted by menuGroup.
   */
  private static final int[] MAIN = {1, 8, 4, 10, 1, 11, 4, 13, 1, 14, 4, 15, 1, 16, 4, 18,
      1, 19, 4, 20, 1, 21, 4, 23};
  /**
   * Three entries, highlighted by menuSub.
   */
  private static final int[] MODES = {2, 9, 4, 12, 2, 13, 4, 16, 2, 17, 4, 20};
  /**
   * Three sections; once one is open, helpSection * 3 + helpPage picks its text entry.
   */
  private static final int[] HELP_SECTIONS = {1, 11, 4, 13, 1, 15, 4, 17, 1, 19, 4, 21};
  /**
   * Four entries, highlighted by modeKind; paintMenu prints the option values beside them at y
   * 136, 170 and 204.
   */
  private static final int[] OPTIONS = {1, 11, 4, 13, 1, 14, 4, 16, 1, 17, 4, 19, 1, 20, 4, 22};
  /**
   * Two buttons, drawn with none highlighted, shown only while toggleState is 1.
   */
  private static final int[] RESET_BUTTONS = {1, 20, 2, 23, 3, 20, 4, 23};
  /**
   * Two entries, highlighted by bonusKind.
   */
  private static final int[] MENU14 = {2, 11, 4, 14, 2, 17, 4, 20};
  /**
   * Nine entries, one per slot, highlighted by `slot`.
   */
  private static final int[] SLOTS = {0, 8, 1, 13, 2, 8, 3, 13, 4, 8, 5, 13, 4, 14, 5, 18,
      2, 15, 3, 19, 0, 14, 1, 18, 0, 19, 1, 23, 2, 20, 3, 24, 4, 20, 5, 24};
  /**
   * Twelve entries, highlighted by subIndex; entry 11 is the sub-level that handleItemMenu and
   * Stage.finish treat apart from the others.
   */
  private static final int[] SUB_LEVELS = {1, 11, 1, 14, 2, 11, 2, 14, 3, 11, 3, 14, 4, 11, 4, 14,
      1, 15, 1, 18, 2, 15, 2, 18, 3, 15, 3, 18, 4, 15, 4, 18,
      1, 19, 1, 22, 2, 19, 2, 22, 3, 19, 3, 22, 4, 19, 4, 22};
  /**
   * Four entries, one per vendorIndex; menu 30 also prints a number 4 px inside the top-left cell
   * of each.
   */
  private static final int[] VENDOR = {1, 9, 2, 13, 3, 9, 4, 13, 1, 14, 2, 18, 3, 14, 4, 18};
  /**
   * Six rows: all six serve as the price rows, and the first four serve as the owned-egg list of
   * stage 4.
   */
  private static final int[] EGGS = {1, 9, 4, 10, 1, 11, 4, 11, 1, 12, 4, 13, 1, 14, 4, 14,
      1, 15, 4, 16, 1, 17, 4, 18};
  /**
   * Three arrows, never highlighted.
   */
  private static final int[] EGG_ARROWS = {2, 22, 2, 24, 4, 22, 4, 24, 0, 23, 1, 25};
  /**
   * Two arrows, never highlighted, shared by the owned-egg list and the level settings overlay.
   */
  private static final int[] LIST_ARROWS = {2, 22, 2, 24, 3, 22, 3, 24};
  /**
   * Two buttons of the stage 1 prompt, highlighted by confirmFlag.
   */
  private static final int[] BUY_BUTTONS = {1, 16, 2, 18, 3, 16, 4, 18};
  /**
   * Two buttons of the stage 5 prompt, highlighted by confirmFlag.
   */
  private static final int[] PROMPT_BUTTONS = {1, 19, 2, 21, 3, 19, 4, 21};
  /**
   * Two buttons of dialogs 2001, 2002 and 2011, highlighted by subState.
   */
  private static final int[] DIALOG_BUTTONS = {1, 17, 2, 21, 3, 17, 4, 21};
  /**
   * Two entries shown over the opening of a level once its facing has left -1.
   */
  private static final int[] START = {1, 15, 4, 17, 1, 19, 4, 21};
  /**
   * Four entries of the pause overlay, highlighted by the level's pauseChoice.
   */
  private static final int[] PAUSE = {2, 10, 3, 12, 2, 13, 3, 15, 2, 16, 3, 18, 2, 19, 3, 21};
  /**
   * Two entries of the settings overlay, highlighted by the level's settingChoice.
   */
  private static final int[] LEVEL_SETTINGS = {1, 12, 4, 15, 1, 16, 4, 19};
  /**
   * Two buttons of the quit overlay, highlighted by subState.
   */
  private static final int[] QUIT = {1, 15, 2, 18, 3, 15, 4, 18};
  /**
   * The last canvas built; the static requestScreen repaints through it and does nothing while it
   * is still null.
   */
  private static GameCanvas current;
  /**
   * Loop passes that still repaint outside a level; requestScreen only raises it and run lowers it
   * by one per pass.
   */
  private static int redrawFrames;
  /**
   * Text of one language, cached; textLanguage starts at -1 so the first paintText always loads.
   */
  private static byte[] textData;
  private static int textLanguage = -1;
  CrashPanda midlet;
  /**
   * These two sizes map the 6 × 28 cell grid to pixels in pointerPressed and frame.
   */
  int canvasWidth;
  int screenHeight;
  int screenState;
  /**
   * setScreen(0) puts menuIndex back to the main menu only when this is 5 (set by the title's
   * key); Stage.finish sets 1 so the menu a level was started from comes back.
   */
  int sceneIndex;
  /**
   * 0 when no dialog is open; 2001, 2002 and 2011 show the button pair, and 2001 is opened when
   * sub-level 11 is chosen without its slot's tier.
   */
  int dialogState;
  int subState;
  int coins;
  /**
   * One per slot; a non-zero entry lets sub-level 11 of that slot start.
   */
  int[] tierOwned = new int[9];
  int[] vendorOwned = new int[4];
  int slot;
  /**
   * Furthest slot reached; Stage.finish raises it, up to 8, when sub-level 11 of that slot is
   * finished.
   */
  int maxSlot;
  int subIndex;
  /**
   * Sub-levels cleared in slot maxSlot, raised up to maxCounts[slot] only by finishing sub-level
   * topSlotValue itself.
   */
  byte topSlotValue;
  byte lastSlot;
  byte lastSub;
  // The full-version flag: nothing in the program sets, saves or loads it
  int hasTickets;
  /**
   * One of the MENU_PICTURES ids; goBack walks 21 to 20, any other id of 20 or more to 11, and 11
   * to 19 to 10.
   */
  int menuIndex = 10;
  int menuGroup;
  int menuSub;
  int modeKind;
  int toggleState;
  int toggleTimer;
  int helpState;
  int helpSection;
  int helpPage;
  int bonusState;
  int bonusKind;
  /**
   * Egg menu state: 0 browsing, 1 buy prompt, 2 and 3 timed messages, 4 owned list, 5 the prompt
   * opened by key -6.
   */
  int stage;
  /**
   * Index into prices in every stage but 4, where it indexes the owned list instead.
   */
  int choiceIndex;
  int confirmFlag;
  int vendorIndex;
  int scrollX;
  // The loop starts what it names: 1 sub-level subIndex of slot, 2 to 5 vendor item 0 to 3
  int selection;
  /**
   * slotChoices and slotTimers are parallel: entry i is an owned egg and the finished levels it
   * still needs; only the first slotCount entries are used and saved.
   */
  byte[] slotChoices = new byte[32];
  int[] slotTimers = new int[32];
  int slotCount;
  /**
   * Null outside a level; setScreen(0) drops it.
   */
  Stage level;
  private KeyHandler keys;
  private PackedImageLoader pictures;
  /**
   * Sized from the /menu.bin index on first use and filled one picture at a time; clearMenuImages
   * empties it.
   */
  private Image[] menuImages;
  private Player tune;
  // Set when the host cannot play the tune, so the loop stops asking for it
  private boolean soundless;
  /**
   * Loop ticks spent in egg stages 2 or 3; after 21 of them, about a second, the stage goes back
   * to 0.
   */
  private int stageTicks;

  /**
   * Sizes are read before the helpers are built, and the save is loaded before setScreen, because
   * setScreen saves and would otherwise overwrite the record with start values.
   */
  GameCanvas(CrashPanda midlet) {
    this.midlet = midlet;
    current = this;
    this.setFullScreenMode(true);
    this.canvasWidth = this.getWidth();
    this.screenHeight = this.getHeight();
    this.keys = new KeyHandler(this);
    new TextRenderer(this);
    this.pictures = new PackedImageLoader(this);
    this.loadGame();
    // When no language has been saved it is still -1, so the language choice comes first;
    // otherwise the splash is shown.
    this.setScreen(GameTables.language == -1 ? 4 : 5, true);
    // The loop starts last, so its first tick finds every field set.
    new Thread(this).start();
  }

  /** Asks the loop for frames redraws outside a level; now repaints at once. */
  static void requestScreen(int frames, boolean now) {
    // Only raising keeps a longer pending request: with 4 frames pending, a request for 1 leaves
    // 4.
    if (frames > redrawFrames) {
      redrawFrames = frames;
    }
    if (now && current != null) {
      current.repaint();
    }
  }

  /** Returns how many sub-levels of slot, counted from from, the trial opens. */
  static int findSlot(int slot, int from) {
    // Slot 0 opens 4, slots 1 and 2 open 2 and the rest none; for slot 1 counted from 1 the result
    // is 1, and counted from 3 it is 0.
    int open = slot == 0 ? 4 : slot == 1 || slot == 2 ? 2 : 0;
    return open > from ? open - from : 0;
  }

  /**
   * Recording the language lets paintText reload only when GameTables.language changes.
   */
  static void loadHelpText(int lang) {
    textData = TextRenderer.readResourceBytes("/text" + lang + ".dat");
    textLanguage = lang;
  }

  static void loadAboutText(int lang) {
    loadHelpText(lang);
  }

  /**
   * A reset zeroes GameTables.tick, which the splash counts up to 30, and every change of screen
   * is saved.
   */
  void setScreen(int screen, boolean reset) {
    this.screenState = screen;
    if (reset) {
      GameTables.tick = 0;
    }
    if (screen == 0) {
      this.level = null;
      if (this.sceneIndex == 5) {
        this.menuIndex = 10;
      }
    }
    this.saveGame();
    requestScreen(1, false);
  }

  /**
   * The order and types written here are the record format, and loadGame must read them back
   * identically; only the first slotCount eggs are written, each as a byte and an int.
   */
  void saveGame() {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(GameTables.language);
      out.writeInt(GameTables.speedIndex);
      out.writeInt(GameTables.scoreBonus);
      out.writeInt(this.coins);
      for (int i = 0; i < this.tierOwned.length; ++i) {
        out.writeInt(this.tierOwned[i]);
      }
      for (int i = 0; i < this.vendorOwned.length; ++i) {
        out.writeInt(this.vendorOwned[i]);
      }
      out.writeInt(this.slot);
      out.writeInt(this.maxSlot);
      out.writeInt(this.subIndex);
      out.writeByte(this.topSlotValue);
      out.writeByte(this.lastSlot);
      out.writeByte(this.lastSub);
      out.writeInt(this.slotCount);
      for (int i = 0; i < this.slotCount; ++i) {
        out.writeByte(this.slotChoices[i]);
        out.writeInt(this.slotTimers[i]);
      }
      byte[] data = bytes.toByteArray();
      RecordStore store = RecordStore.openRecordStore(SAVE_NAME, true);
      // The first record added to a store gets id 1, which is the id setRecord and loadGame use.
      if (store.getNumRecords() == 0) {
        store.addRecord(data, 0, data.length);
      } else {
        store.setRecord(1, data, 0, data.length);
      }
      store.closeRecordStore();
    } catch (Exception e) {
      System.out.println("fail to save, e=" + e);
    }
  }

  private void loadGame() {
    try {
      RecordStore store = RecordStore.openRecordStore(SAVE_NAME, false);
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
      // getRecord has already returned the bytes, so the store can be closed before they are
      // parsed.
      store.closeRecordStore();
      GameTables.language = in.readInt();
      GameTables.speedIndex = in.readInt();
      GameTables.scoreBonus = in.readInt();
      this.coins = in.readInt();
      for (int i = 0; i < this.tierOwned.length; ++i) {
        this.tierOwned[i] = in.readInt();
      }
      for (int i = 0; i < this.vendorOwned.length; ++i) {
        this.vendorOwned[i] = in.readInt();
      }
      this.slot = in.readInt();
      this.maxSlot = in.readInt();
      this.subIndex = in.readInt();
      this.topSlotValue = in.readByte();
      this.lastSlot = in.readByte();
      this.lastSub = in.readByte();
      this.slotCount = in.readInt();
      for (int i = 0; i < this.slotCount; ++i) {
        this.slotChoices[i] = in.readByte();
        this.slotTimers[i] = in.readInt();
      }
    } catch (Exception e) {
      // No save yet: the start values stay
    }
  }

  /** Deletes the save and puts progress, coins and purchases back to their start values. */
  void resetSave() {
    // Errors are ignored, such as there being no store yet; language, speed and score bonus are
    // kept, and the next save writes the start values.
    try {
      RecordStore.deleteRecordStore(SAVE_NAME);
    } catch (Exception e) {
    }
    this.coins = 0;
    this.tierOwned = new int[9];
    this.vendorOwned = new int[4];
    this.slot = 0;
    this.maxSlot = 0;
    this.subIndex = 0;
    this.topSlotValue = 0;
    this.lastSlot = 0;
    this.lastSub = 0;
    this.slotCount = 0;
  }

  void stopSound() {
    // Closing drops the player; the next menu tick creates a new one, so the tune starts again
    // from its beginning.
    if (this.tune != null) {
      this.tune.close();
      this.tune = null;
    }
  }

  /** The sub-level menu's key: -5 starts sub-level subIndex as menu 21's tap does. */
  void handleItemMenu(int key) {
    // Other keys are ignored here.
    if (key != -5) {
      return;
    }
    // Sub-level 11 needs its slot's tier; without it dialog 2001 opens, showing that slot's
    // distance and the coins.
    if (this.subIndex == 11 && this.tierOwned[this.slot] == 0) {
      this.dialogState = 2001;
      this.subState = 0;
      return;
    }
    // The choice is remembered and saved before `selection` 1 makes the loop build Stage(this,
    // -1), the sub-level case.
    this.stopSound();
    this.scrollX = 0;
    this.lastSlot = (byte) this.slot;
    this.lastSub = (byte) this.subIndex;
    this.saveGame();
    this.selection = 1;
  }

  /** The vendor menu's key: -5 uses item vendorIndex as menu 30's tap on an owned item does. */
  void handleVendorMenu(int key) {
    if (key == -5) {
      // vendorIndex 0 to 3 becomes `selection` 2 to 5, which tick turns into Stage item 0 to 3.
      this.selection = this.vendorIndex + 2;
      requestScreen(4, false);
    }
  }

  void clearMenuImages() {
    this.pictures.clear();
    this.menuImages = null;
  }

  /** Orders the first slotCount eggs by the levels left until they hatch. */
  void sortEggs() {
    // An insertion sort that swaps only on a strictly greater timer, so equal timers keep their
    // order; timers {3, 1, 2} become {1, 2, 3}, and their choices move with them.
    for (int i = 1; i < this.slotCount; ++i) {
      for (int j = i; j > 0 && this.slotTimers[j - 1] > this.slotTimers[j]; --j) {
        int timer = this.slotTimers[j];
        this.slotTimers[j] = this.slotTimers[j - 1];
        this.slotTimers[j - 1] = timer;
        byte choice = this.slotChoices[j];
        this.slotChoices[j] = this.slotChoices[j - 1];
        this.slotChoices[j - 1] = choice;
      }
    }
  }

  protected void keyPressed(int key) {
    // The title's key sets scene 5 first, so setScreen(0) opens the main menu.
    if (key == -5 && this.screenState == 3) {
      this.sceneIndex = 5;
      this.setScreen(0, true);
    } else if (key == -6 && this.screenState == 0 && this.menuIndex == 40) {
      if (this.stage == 0) {
        this.stage = 5;
      } else if (this.stage == 4) {
        this.stage = 0;
      }
    } else if (key == -7) {
      this.goBack();
      this.saveGame();
    }
    requestScreen(1, false);
  }

  /** Key -7: closes a dialog, leaves a menu to its parent, opens the pause list in a level. */
  private void goBack() {
    // In a level, back always opens the pause list, even over another overlay; screens other than
    // the menus and a level ignore it.
    if (this.screenState == 1) {
      this.level.overlay = 0;
    } else if (this.screenState != 0) {
      return;
    } else if (this.dialogState != 0) {
      this.dialogState = 0;
    } else if (this.menuIndex == 12 && this.helpState != 0) {
      this.helpState = 0;
    } else if (this.menuIndex == 14 && this.bonusState != 0) {
      this.bonusState = 0;
    } else if (this.menuIndex == 40 && (this.stage == 4 || this.stage == 5)) {
      this.stage = 0;
    } else if (this.menuIndex == 21) {
      this.menuIndex = 20;
    } else if (this.menuIndex >= 20) {
      this.menuIndex = 11;
    } else if (this.menuIndex > 10) {
      this.menuIndex = 10;
    }
  }

  protected void pointerPressed(int x, int y) {
    // KeyHandler reads the level-1001 tap from these two
    GameTables.touchX = x;
    GameTables.touchY = y;
    // Coordinates become a column 0 to 5 and a row 0 to 27: on 240 × 320 the tap (130, 200) gives
    // column 3 and row 17.
    this.keys.handleTouch(x * 6 / this.canvasWidth, y * 28 / this.screenHeight);
    requestScreen(1, false);
  }

  protected void hideNotify() {
    // Pausing stops ticks, but the loop keeps running.
    GameTables.paused = true;
    this.stopSound();
    // A running level with no overlay open gets the pause list, so it is held when the host shows
    // it again.
    if (this.screenState == 1 && this.level != null && this.level.levelId != 1005
        && this.level.overlay < 0) {
      this.level.overlay = 0;
    }
  }

  protected void showNotify() {
    GameTables.paused = false;
    requestScreen(1, false);
  }

  public void run() {
    while (true) {
      // While paused, pending redraws are still painted.
      if (!GameTables.paused) {
        this.tick();
      }
      if (this.screenState == 1 || redrawFrames > 0) {
        if (redrawFrames > 0) {
          --redrawFrames;
        }
        this.repaint();
        // serviceRepaints waits for the paint to finish, so the next tick never changes state
        // during a paint.
        this.serviceRepaints();
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
      }
    }
  }

  private void tick() {
    ++GameTables.tick;
    if (this.screenState == 0) {
      // A chosen level is started before anything else: `selection` 1 gives Stage item -1 (a
      // sub-level), and 2 to 5 give vendor items 0 to 3.
      if (this.selection != 0) {
        this.stopSound();
        this.level = new Stage(this, this.selection - 2);
        this.selection = 0;
        this.setScreen(1, true);
        return;
      }
      // The tune is created only on the menus; one failure sets soundless and it is never tried
      // again.
      if (this.tune == null && !this.soundless) {
        try {
          this.tune = Manager.createPlayer(
              this.getClass().getResourceAsStream("/menu.mid"), "audio/midi");
          this.tune.setLoopCount(-1);
          this.tune.start();
        } catch (Exception e) {
          this.soundless = true;
        }
      }
      // Stages 2 (bought) and 3 (too few coins) take no taps: they go back to stage 0
      if (this.menuIndex == 40 && (this.stage == 2 || this.stage == 3)) {
        if (++this.stageTicks > 20) {
          this.stage = 0;
          requestScreen(1, false);
        }
      } else {
        this.stageTicks = 0;
      }
    } else if (this.screenState == 1) {
      Stage running = this.level;
      if (running != null) {
        running.update();
      }
    } else if (this.screenState == 5 && GameTables.tick > 30) {
      this.setScreen(3, true);
    }
  }

  protected void paint(Graphics g) {
    // The whole screen is filled with the background each time before any screen draws.
    g.setClip(0, 0, this.canvasWidth, this.screenHeight);
    g.setColor(GameTables.altPalette[8]);
    g.fillRect(0, 0, this.canvasWidth, this.screenHeight);
    TextRenderer.setFontSize(0);
    if (this.screenState == 5) {
      PackedImageLoader.drawImageNamed(g, "logo", 52, 225, 0);
    } else if (this.screenState == 1) {
      Stage running = this.level;
      if (running != null) {
        this.paintLevel(g, running);
      }
    } else if (this.screenState == 4) {
      this.drawPicture(g, 0);
      this.frames(g, LANGUAGES, GameTables.language);
    } else if (this.screenState == 3) {
      this.drawPicture(g, 1);
    } else {
      // The dialog is drawn last so that it covers the menu and the coin count.
      for (int i = 0; i < MENU_PICTURES.length; ++i) {
        if (MENU_PICTURES[i] == this.menuIndex) {
          this.drawPicture(g, 2 + i);
        }
      }
      this.paintMenu(g);
      this.number(g, 8, 4, this.coins);
      if (this.dialogState != 0) {
        this.paintDialog(g);
      }
    }
  }

  private void paintMenu(Graphics g) {
    switch (this.menuIndex) {
      case 10:
        this.frames(g, MAIN, this.menuGroup);
        return;
      case 11:
        this.frames(g, MODES, this.menuSub);
        return;
      case 12:
        this.paintHelp(g);
        return;
      case 13:
        this.frames(g, OPTIONS, this.modeKind);
        this.number(g, 160, 136, GameTables.language);
        this.number(g, 160, 170, GameTables.speedIndex);
        // The table value of scoreBonus is printed here, not its index.
        this.number(g, 160, 204, GameTables.thresholds[GameTables.scoreBonus]);
        if (this.toggleState == 1) {
          this.frames(g, RESET_BUTTONS, -1);
        }
        return;
      case 14:
        if (this.bonusState == 0) {
          this.frames(g, MENU14, this.bonusKind);
        } else {
          // bonusState picks the text entry counted down from 12: bonusState 1 shows entry 11.
          this.paintText(g, 12 - this.bonusState);
        }
        return;
      case 15:
        this.paintText(g, 9);
        return;
      case 20:
        this.frames(g, SLOTS, this.slot);
        return;
      case 21:
        this.frames(g, SUB_LEVELS, this.subIndex);
        return;
      case 30:
        this.frames(g, VENDOR, this.vendorIndex);
        for (int i = 0; i < GameTables.bonusDistances.length; ++i) {
          // Each number is placed 4 px inside its entry's top-left cell: item 0 at cells (1, 9)
          // gives (44, 106) on 240 × 320.
          this.number(g, VENDOR[i * 4] * this.canvasWidth / 6 + 4,
              VENDOR[i * 4 + 1] * this.screenHeight / 28 + 4,
              GameTables.bonusDistances[i]);
        }
        return;
      case 40:
        this.paintEggs(g);
        return;
      default:
    }
  }

  /** Menu 40: the egg grid a row of 6 at a time, its prompts, and the owned list by 4. */
  private void paintEggs(Graphics g) {
    if (this.stage == 4) {
      // The owned list pages by 4: with choiceIndex 6 and 7 eggs, the page starts at 4, shows 3
      // rows and highlights row 2.
      int first = this.choiceIndex / 4 * 4;
      int shown = Math.min(4, this.slotCount - first);
      this.frames(g, LIST_ARROWS, -1);
      for (int i = 0; i < shown; ++i) {
        int y = EGGS[i * 4 + 1] * this.screenHeight / 28 + 2;
        this.frame(g, EGGS, i, i == this.choiceIndex - first);
        this.number(g, 48, y, this.slotChoices[first + i]);
        this.number(g, 160, y, this.slotTimers[first + i]);
      }
      return;
    }
    // Prices page by 6: choiceIndex 8 shows prices 6 to 11 and highlights row 2.
    int row = this.choiceIndex / 6 * 6;
    this.frames(g, EGGS, this.choiceIndex - row);
    this.frames(g, EGG_ARROWS, -1);
    for (int i = 0; i < 6; ++i) {
      this.number(g, 160, EGGS[i * 4 + 1] * this.screenHeight / 28 + 2, prices[row + i]);
    }
    // Stages 1, 2, 3 and 5 cover the list with a box showing the chosen price, but only 1 and 5
    // have buttons; 2 and 3 are closed by tick.
    if (this.stage != 0) {
      this.drawPicture(g, 12);
      g.setColor(GameTables.altPalette[3]);
      g.fillRect(24, 160, this.canvasWidth - 48, 100);
      this.number(g, 40, 170, prices[this.choiceIndex]);
      if (this.stage == 1) {
        this.frames(g, BUY_BUTTONS, this.confirmFlag);
      } else if (this.stage == 5) {
        this.frames(g, PROMPT_BUTTONS, this.confirmFlag);
      }
    }
  }

  private void paintDialog(Graphics g) {
    this.drawPicture(g, 12);
    g.setColor(GameTables.altPalette[3]);
    g.fillRect(16, 100, this.canvasWidth - 32, 160);
    // 2001 shows the slot's level distance and 2002 the vendor item's distance; the coins are
    // always shown.
    if (this.dialogState == 2001) {
      this.number(g, 40, 120, GameTables.levelDistances[this.slot]);
    } else if (this.dialogState == 2002) {
      this.number(g, 40, 120, GameTables.bonusDistances[this.vendorIndex]);
    }
    this.number(g, 40, 140, this.coins);
    if (this.dialogState == 2001 || this.dialogState == 2002 || this.dialogState == 2011) {
      this.frames(g, DIALOG_BUTTONS, this.subState);
    }
  }

  private void paintLevel(Graphics g, Stage stage) {
    stage.paint(g);
    if (stage.levelId == 1005 && stage.facing != -1) {
      this.frames(g, START, -1);
    }
    // An overlay of -1 means none is open, and the level is drawn alone.
    if (stage.overlay < 0) {
      return;
    }
    this.drawPicture(g, 13);
    g.setColor(GameTables.altPalette[8]);
    g.fillRect(8, 60, this.canvasWidth - 16, 250);
    if (stage.overlay == 0) {
      this.frames(g, PAUSE, stage.pauseChoice);
    } else if (stage.overlay == 1) {
      this.paintHelp(g);
    } else if (stage.overlay == 2) {
      this.frames(g, LEVEL_SETTINGS, stage.settingChoice);
      this.frames(g, LIST_ARROWS, -1);
      this.number(g, 160, 160, GameTables.speedIndex);
      this.number(g, 160, 206, GameTables.thresholds[GameTables.scoreBonus]);
    } else {
      this.frames(g, QUIT, this.subState);
    }
  }

  private void paintHelp(Graphics g) {
    if (this.helpState == 0) {
      this.frames(g, HELP_SECTIONS, this.helpSection);
    } else {
      // Section 2, page 1 reads text entry 7.
      this.paintText(g, this.helpSection * 3 + this.helpPage);
    }
  }

  /** Wraps text entry of the chosen language and draws it. */
  private void paintText(Graphics g, int entry) {
    // Reloads only when the language has changed since the last load.
    if (textLanguage != GameTables.language) {
      loadHelpText(GameTables.language);
    }
    TextRenderer.wrapText(entry, 25, 224, 14, textData);
    TextRenderer.drawLines(g, 12, 60, 2, 1);
  }

  private void number(Graphics g, int x, int y, int value) {
    TextRenderer.drawText(g, x, y, String.valueOf(value), 1);
  }

  private void drawPicture(Graphics g, int index) {
    // The index of /menu.bin is read once and gives the array size; each picture is then loaded at
    // most once, and a null result draws nothing and is tried again on the next paint.
    if (this.menuImages == null) {
      this.menuImages = new Image[this.pictures.loadIndex("/menu.bin")];
    }
    if (this.menuImages[index] == null) {
      this.menuImages[index] = this.pictures.getImage(index);
    }
    if (this.menuImages[index] != null) {
      g.drawImage(this.menuImages[index], 0, 0, Graphics.TOP | Graphics.LEFT);
    }
  }

  /** Frames every entry of boxes, the chosen one in white. */
  private void frames(Graphics g, int[] boxes, int chosen) {
    // A chosen value of -1 matches no entry, so every frame stays plain.
    for (int i = 0; i < boxes.length / 4; ++i) {
      this.frame(g, boxes, i, i == chosen);
    }
  }

  private void frame(Graphics g, int[] boxes, int entry, boolean chosen) {
    // The last cell is included by adding 1, and 1 px comes off so that neighbours do not overlap:
    // cells (1, 6) to (4, 8) on 240 × 320 give x 40, y 68, width 159 and height 33.
    int x = boxes[entry * 4] * this.canvasWidth / 6;
    int y = boxes[entry * 4 + 1] * this.screenHeight / 28;
    int width = (boxes[entry * 4 + 2] + 1) * this.canvasWidth / 6 - x - 1;
    int height = (boxes[entry * 4 + 3] + 1) * this.screenHeight / 28 - y - 1;
    g.setColor(chosen ? GameTables.palette[3] : GameTables.palette[6]);
    g.drawRect(x, y, width, height);
    if (chosen) {
      g.drawRect(x + 1, y + 1, width - 2, height - 2);
    }
  }
}
