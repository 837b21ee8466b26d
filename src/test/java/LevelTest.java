/*
 * Runs sub-levels of the live MIDlet through one shared GameCanvas by writing its public fields
 * and the GameTables statics directly, then tapping, keying or ticking by hand. Each test calls
 * start, which puts the canvas on menu 21 with sub-level sub open, taps that sub-level's cell and
 * waits for screenState 1. It then sets GameTables.paused so the loop stops ticking, and the test
 * drives Stage.update, Jumper.advance, ShotTrajectory.setupShot and EffectLayout.layoutEffect
 * itself. State set by one test stays for the next, so each test sets the fields it relies on
 * first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** A sub-level from its start prompt to its finish, through the real MIDlet; ticks by hand. */
public class LevelTest {
  /**
   * Shared by every test, so coins, slots and ownership left by one test are still there in the
   * next.
   */
  private static GameCanvas game;

  @BeforeClass
  public static void startMidlet() throws Exception {
    // The cast only holds if start(true) hands back the canvas on display.
    game = (GameCanvas) Emulator.start(true);
    // Fixes one language for the whole class so text-dependent screens do not follow whatever the
    // MIDlet started with.
    GameTables.language = 0;
  }

  @After
  public void resume() {
    // start leaves the loop paused for hand ticking, so each test releases it here.
    GameTables.paused = false;
  }

  /** Starts sub-level sub of slot 0 from menu 21 and holds the loop, so the test ticks it. */
  private static Stage start(int sub) throws Exception {
    // The loop must run to act on the tap and open the level, so the pause is lifted first.
    GameTables.paused = false;
    game.screenState = 0;
    game.level = null;
    game.dialogState = 0;
    game.slot = 0;
    game.maxSlot = 0;
    // Sub-level choices are capped by topSlotValue, so raising it to sub keeps the tapped cell
    // from being clamped lower.
    game.topSlotValue = (byte) sub;
    game.menuIndex = 21;
    // Sub-levels sit four to a row: sub 0 taps (1, 12) and sub 5 taps (1 + 1, 12 + 4) = (2, 16).
    Emulator.tap(1 + sub % 4, 12 + sub / 4 * 4);
    assertTrue(Emulator.waitFor("screenState", 1));
    // After the pause, the 100 ms sleep gives a tick still running time to finish before
    // game.level is read.
    GameTables.paused = true;
    Thread.sleep(100);
    return game.level;
  }

  private static void run(Stage stage) throws Exception {
    // Facing 0 skips the opening wait that the first test shows taps must otherwise sit through,
    // so the tap at (1, 16) moves levelId from the prompt's 1005 to 1060.
    stage.facing = 0;
    Emulator.tap(1, 16);
    assertEquals(1060, stage.levelId);
  }

  @Test
  public void startPromptOpensThenStartsTheRunOrGoesBack() throws Exception {
    Stage stage = start(0);
    assertEquals(1005, stage.levelId);
    assertEquals(0, stage.mode);
    // With facing -1 and no opening ticks left, the tap must be ignored until updates bring facing
    // to 0.
    stage.facing = -1;
    stage.openingTicks = 0;
    Emulator.tap(1, 16);
    assertEquals("taps wait for the opening", 1005, stage.levelId);
    for (int i = 0; i < 10; ++i) {
      stage.update();
    }
    assertEquals(0, stage.facing);
    Emulator.tap(1, 16);
    assertEquals(1060, stage.levelId);
    stage = start(0);
    stage.facing = 0;
    // From the prompt, the tap at (1, 20) goes back to menu 10 and drops the level.
    Emulator.tap(1, 20);
    assertEquals(0, game.screenState);
    assertEquals(10, game.menuIndex);
    assertNull(game.level);
  }

  @Test
  public void theRunMovesAtTheSpeedSettingAndTheViewFollows() throws Exception {
    // At speed setting 1 each update moves the jumper by 6 pixels, as the next assertions show.
    GameTables.speedIndex = 1;
    Stage stage = start(0);
    run(stage);
    int position = stage.jumper.position;
    stage.update();
    assertEquals(position + 6, stage.jumper.position);
    for (int i = 0; i < 30 && stage.levelId == 1060; ++i) {
      stage.update();
    }
    // The view keeps the jumper 80 pixels from the left edge, never scrolling below 0, and places
    // its feet at two-thirds of the screen height.
    assertEquals(Math.max(0, stage.jumper.position - 80), game.scrollX);
    assertEquals(game.screenHeight * 2 / 3 - stage.jumper.height, stage.offsetY);
    stage = start(1);
    // Sub-level 1 is odd, so the same 6-pixel step is subtracted instead.
    assertEquals("odd sub-levels run leftward", 1, stage.direction);
    run(stage);
    position = stage.jumper.position;
    stage.update();
    assertEquals(position - 6, stage.jumper.position);
  }

  @Test
  public void effectColumnsLayOutTheirEffect() throws Exception {
    Stage stage = start(0);
    run(stage);
    int column = stage.jumper.index + 1;
    while (stage.tileTypes[column] != 5 && stage.tileTypes[column] != 6) {
      ++column;
    }
    // One pixel before the column's start, with the index on the column before, lets a single
    // update cross into the effect column.
    stage.jumper.position = Stage.toPixels(column) - 1;
    stage.jumper.index = column - 1;
    stage.update();
    assertEquals(stage.tileTypes[column], stage.effect.kind);
    assertEquals(column, stage.effect.slot);
    assertTrue(stage.effectTicks > 0);
  }

  @Test
  public void jumpChoiceTakesAZoneTapAndTheJumpLandsAndRunsOn() throws Exception {
    Stage stage = start(0);
    run(stage);
    // Runs up to 400 ticks for the jump prompt, levelId 1001, which the assertions tie to a type-7
    // column at index 14 or beyond.
    for (int i = 0; i < 400 && stage.levelId != 1001; ++i) {
      stage.update();
    }
    assertEquals(1001, stage.levelId);
    assertEquals(7, stage.tileTypes[stage.jumper.index]);
    assertTrue(stage.jumper.index >= 14);
    for (int i = 0; i < 40 && !stage.isReady(); ++i) {
      stage.update();
    }
    assertTrue(stage.isReady());
    // Once ready, the jump zones are painted, and (50, 190) shows palette entry 2.
    assertTrue(Emulator.pixel(Emulator.paint(), 50, 190) == GameTables.palette[2]);
    // Combo starts at 1 so the landing is seen to raise it to 2.
    GameTables.combo = 1;
    Emulator.display().pointerPressed(200, 100);
    Emulator.sync();
    assertEquals("a tap outside the zones", 0, stage.state);
    int from = stage.jumper.position;
    // Choosing zone 1 sets state 24, lifts the jumper by 2 and marks it airborne 0; ticking until
    // state 0 lands it shot.shadowX pixels past where it took off.
    Emulator.display().pointerPressed(100, 240);
    Emulator.sync();
    assertEquals(1, stage.chosenZone);
    assertEquals(24, stage.state);
    assertEquals(2, stage.groundLift);
    assertEquals(0, stage.airborne);
    while (stage.state != 0) {
      stage.update();
    }
    assertEquals(1060, stage.levelId);
    assertEquals(2, GameTables.combo);
    assertEquals(from + stage.shot.shadowX, stage.jumper.position);
  }

  @Test
  public void theLastColumnFinishesPaysOpensTheNextAndCountsEggsDown() throws Exception {
    // Score setting 3 pays thresholds[3] at the finish, added to the 10 coins set here.
    GameTables.scoreBonus = 3;
    game.coins = 10;
    game.slotCount = 1;
    game.slotTimers[0] = 5;
    Stage stage = start(2);
    run(stage);
    // Two pixels short of the last column, so one update reaches it.
    stage.jumper.position = Stage.toPixels(stage.length - 1) - 2;
    stage.update();
    assertEquals(0, game.screenState);
    assertEquals(21, game.menuIndex);
    assertEquals(10 + GameTables.thresholds[3], game.coins);
    // Finishing sub-level 2 opens sub-level 3, and the first slot timer counts down from 5 to 4.
    assertEquals(3, game.topSlotValue);
    assertEquals(4, game.slotTimers[0]);
    game.tierOwned[0] = 1;
    stage = start(2);
    // Set after start, so only the finish sees sub-level 11; with tier 0 owned it opens slot 1 and
    // sets topSlotValue back to 0.
    game.subIndex = 11;
    run(stage);
    stage.jumper.position = Stage.toPixels(stage.length - 1) - 2;
    stage.update();
    assertEquals("after the tier level the next slot opens", 1, game.maxSlot);
    assertEquals(0, game.topSlotValue);
  }

  @Test
  public void pauseListResumesOpensSettingsHelpAndQuit() throws Exception {
    Stage stage = start(0);
    run(stage);
    // Hiding the canvas leaves overlay 0 on the stage.
    game.hideNotify();
    assertEquals(0, stage.overlay);
    game.showNotify();
    // Paused again so the loop does not tick while taps drive the overlays.
    GameTables.paused = true;
    Emulator.tap(2, 11);
    assertEquals(-1, stage.overlay);
    Emulator.key(-7);
    assertEquals(0, stage.overlay);
    // Speed 5 and score 0 are the ends of their ranges, so each step below has to wrap.
    GameTables.speedIndex = 5;
    GameTables.scoreBonus = 0;
    Emulator.tap(2, 14);
    assertEquals(2, stage.overlay);
    // The row tap at (1, 13) both chooses speed and steps it from 5 to 0; (2, 23) then steps the
    // chosen setting back to 5.
    Emulator.tap(1, 13);
    assertEquals(0, GameTables.speedIndex);
    Emulator.tap(2, 23);
    assertEquals(5, GameTables.speedIndex);
    // The score wraps the other way: 0 to 4 from its row, 4 to 0 with (2, 23), 0 to 4 with (3,
    // 23).
    Emulator.tap(1, 17);
    assertEquals(4, GameTables.scoreBonus);
    Emulator.tap(2, 23);
    assertEquals("the score's left arrow raises", 0, GameTables.scoreBonus);
    Emulator.tap(3, 23);
    assertEquals(4, GameTables.scoreBonus);
    Emulator.key(-7);
    Emulator.tap(2, 17);
    assertEquals(1, stage.overlay);
    assertEquals(0, game.helpState);
    Emulator.key(-7);
    Emulator.tap(2, 20);
    assertEquals(3, stage.overlay);
    // Overlay 3 closes back to 0 on (3, 17) but quits to menu 10 on (1, 17).
    Emulator.tap(3, 17);
    assertEquals(0, stage.overlay);
    Emulator.tap(2, 20);
    Emulator.tap(1, 17);
    assertEquals(0, game.screenState);
    assertEquals(10, game.menuIndex);
  }

  /** The menu tune, given the loop a moment to start it in the menus. */
  private static Player tune() throws Exception {
    // Reads the private field by reflection and polls for up to 40 × 50 ms while on the menus and
    // it is still null; it can still return null.
    Field tune = Emulator.field(GameCanvas.class, "tune");
    for (int i = 0; i < 40 && game.screenState == 0 && tune.get(game) == null; ++i) {
      Thread.sleep(50);
    }
    return (Player) tune.get(game);
  }

  @Test
  public void theMenusPlayTheTuneAndALevelStopsIt() throws Exception {
    game.screenState = 0;
    assertEquals(Player.STARTED, tune().getState());
    Player menuTune = tune();
    Stage stage = start(0);
    // Starting a level clears the field and closes the menu player, and going back to the menus
    // starts a new one.
    assertNull(tune());
    assertEquals(Player.CLOSED, menuTune.getState());
    GameTables.paused = false;
    stage.facing = 0;
    Emulator.tap(1, 20);
    assertEquals(Player.STARTED, tune().getState());
  }

  @Test
  public void everyLevelViewPaints() throws Exception {
    Stage stage = start(0);
    Image image = Emulator.paint();
    // The start prompt paints palette entry 0 at (1, 10).
    assertEquals(GameTables.palette[0], Emulator.pixel(image, 1, 10));
    run(stage);
    for (int i = 0; i < 20; ++i) {
      stage.update();
    }
    Emulator.paint();
    // Each pass resets the choices so the highlighted entry is the same; overlay 0 is probed at
    // (80, 148), overlay 3 at (40, 171), the others at (40, 137).
    for (int overlay = 0; overlay < 4; ++overlay) {
      stage.overlay = overlay;
      stage.pauseChoice = 1;
      stage.settingChoice = 0;
      game.subState = 0;
      game.helpState = 0;
      image = Emulator.paint();
      assertEquals(0xFFFFFF, Emulator.pixel(image, overlay == 0 ? 80 : 40, overlay == 0 ? 148 : overlay == 3 ? 171 : 137));
    }
  }

  @Test
  public void jumperLimitsLandingAndFalling() throws Exception {
    Stage stage = start(0);
    Jumper jumper = stage.jumper;
    // The first 20 columns are flat and the rest sloped, all at height 200, so the steps below
    // show the flat and slope cases.
    for (int c = 0; c < stage.length; ++c) {
      stage.tileMap[c] = c < 20 ? 1 : 0;
      stage.tileTypes[c] = stage.tileMap[c];
      stage.tileHeights[c] = 200;
    }
    stage.levelId = 1060;
    jumper.position = 50;
    jumper.index = 2;
    // Limits are refreshed before each advance that follows a change of column or airborne state.
    jumper.updateLimits();
    // On a flat column advancing moves 50 to 64, a step of 14; advance(0) backs off by 6, 64 to
    // 58.
    jumper.advance(200);
    assertEquals("flat columns step 14", 64, jumper.position);
    jumper.advance(0);
    assertEquals("backward steps stop at -6", 58, jumper.position);
    jumper.position = 450;
    jumper.index = 22;
    jumper.updateLimits();
    // On a slope the step is 10: 450 to 460.
    jumper.advance(600);
    assertEquals("slopes step 10", 460, jumper.position);
    stage.airborne = 0;
    jumper.updateLimits();
    // Airborne 0 doubles the step to 20, 460 to 480, lifting the jumper 16 above column 24's start
    // and giving velocity 14.
    jumper.advance(600);
    assertEquals("take-off doubles the forward step", 480, jumper.position);
    assertEquals(stage.baseHeightAt(24, 0) - 16, jumper.height);
    assertEquals(14, jumper.velocity);
    // Airborne -1 with the jumper at 150 and no velocity drops it within 20 advances onto the
    // ground line at 200.
    stage.airborne = -1;
    jumper.position = 100;
    jumper.height = 150;
    jumper.velocity = 0;
    jumper.falling = false;
    for (int i = 0; i < 20 && jumper.height != jumper.groundY; ++i) {
      jumper.advance(100);
    }
    assertEquals("a drop lands on the ground line", 200, jumper.height);
    // Placed at 205, under the floor line, the jumper is marked falling with frame 9, and one
    // advance brings it to 201.
    jumper.reset(100, 205);
    assertTrue("placed under the floor line", jumper.falling);
    assertEquals(9, jumper.frame);
    jumper.advance(100);
    assertEquals("a flat boost", 201, jumper.height);
    for (int i = 0; i < 5 && jumper.falling; ++i) {
      jumper.advance(100);
    }
    assertFalse(jumper.falling);
    jumper.move(3, -4, 0);
    assertEquals(103, jumper.position);
    // move sets the index and height outright: 2 and 120 here.
    jumper.move(40, 120, 1);
    assertEquals(2, jumper.index);
    assertEquals(120, jumper.height);
  }

  @Test
  public void shotTrajectoryBranches() throws Exception {
    Stage stage = start(0);
    // Every column flat at height 100, so the landing ground in each case is 100.
    for (int c = 0; c < stage.length; ++c) {
      stage.tileMap[c] = 1;
      stage.tileHeights[c] = 100;
    }
    ShotTrajectory shot = stage.shot;
    // Kind 24 is airborne: the shadow reaches 35 steps of the zone-1, index-4 jump vector and the
    // anchor sits 35 × 7 behind 410.
    shot.setupShot(24, 20);
    assertTrue(shot.airborne);
    assertEquals(Stage.jumpDx[1][4] * 35, shot.shadowX);
    assertEquals(-Stage.jumpDy[1][4] * 35, shot.shadowY);
    assertEquals(410 - 35 * 7, shot.anchorX);
    shot.setupShot(22, 20);
    assertFalse(shot.airborne);
    assertEquals("grounded and level: snaps to the landing ground", 100, shot.shotY);
    assertEquals(410 + Stage.jumpDx[1][2] * 20, shot.shotX);
    // Kind 21 rises, lifting shotY by one per step over the 20 steps: 100 - 20.
    shot.setupShot(21, 20);
    assertEquals("grounded and rising: lifted by dy per step", 100 - 20, shot.shotY);
    stage.tileMap[20] = 0;
    // With column 20 sloped, kind 23 moves at speed 2 and its anchor sits 36 + 17 × 7 behind 410.
    shot.setupShot(23, 20);
    assertEquals(2, shot.speed);
    assertEquals(410 - 36 - 17 * 7, shot.anchorX);
    // Direction 1 mirrors the x offsets around 610: shotX subtracts the jump step and the anchor
    // is 20 × 7 ahead.
    stage.direction = 1;
    shot.setupShot(22, 30);
    assertEquals(610 - Stage.jumpDx[1][2] * 20, shot.shotX);
    assertEquals(610 + 20 * 7, shot.anchorX);
  }

  @Test
  public void effectLayoutKinds() throws Exception {
    Stage stage = start(0);
    for (int c = 0; c < stage.length; ++c) {
      stage.tileMap[c] = 1;
      stage.tileTypes[c] = 1;
      stage.tileHeights[c] = 100;
    }
    EffectLayout effect = stage.effect;
    // Kind 5 on flat columns at height 100 lays out at (195, 22).
    effect.layoutEffect(5, 10);
    assertEquals(195, effect.drawX);
    assertEquals(22, effect.drawY);
    stage.tileMap[10] = 0;
    effect.layoutEffect(5, 10);
    // A sloped column 10 moves it 20 down: 100 - 10 - 78 + 20 = 32.
    assertEquals("sloped columns sit 20 lower", 100 - 10 - 78 + 20, effect.drawY);
    stage.tileTypes[5] = 6;
    effect.layoutEffect(6, 10);
    assertEquals(1, effect.blocked);
    assertEquals(22, effect.drawY);
    stage.tileMap[10] = 1;
    effect.layoutEffect(6, 10);
    assertEquals("a flat column looks 6 back", 0, effect.blocked);
    effect.layoutEffect(10, 10);
    // Kind 10 stores 100 - 10 - 58 - 50 = -18 in blocked, not a 0 or 1 flag.
    assertEquals(100 - 10 - 58 - 50, effect.blocked);
    effect.layoutEffect(13, 10);
    assertEquals(190, effect.drawX);
    assertEquals(63, effect.drawY);
  }

  @Test
  public void stageColumnsJoinAndClamp() throws Exception {
    Stage stage = start(3);
    // Length is the first level distance counted in 20-pixel columns, and column 0's tile comes
    // from spawnPattern indexed by the layout byte modulo 51.
    assertEquals(GameTables.levelDistances[0] / 20, stage.length);
    assertEquals(GameTables.spawnPattern[GameTables.layouts[0][3] % 51], stage.tileMap[0]);
    // Each column ends at the height the next begins at, and its stored height is the larger of
    // its two ends.
    for (int c = 0; c + 1 < stage.length; ++c) {
      assertEquals(stage.baseHeightAt(c, 20), stage.baseHeightAt(c + 1, 0));
      int low = Math.max(stage.baseHeightAt(c, 0), stage.baseHeightAt(c, 20));
      assertEquals(low, stage.tileHeights[c]);
    }
    // Column indices outside the stage clamp to 0 and length - 1.
    assertEquals(0, stage.clampColumn(-30));
    assertEquals(stage.length - 1, stage.clampColumn(99999));
    assertEquals(2, Stage.variantOf(5));
    assertEquals(0, Stage.columnRises[7]);
    assertEquals(stage.baseHeightAt(4, 10) - 2, stage.heightAt(4, 10, 2));
  }
}
