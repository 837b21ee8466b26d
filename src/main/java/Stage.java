/*
 * Builds a level from GameTables.spawnPattern, one code per 20 px column, and works out the
 * surface height at each column's edges from the code's variant (code % 3) and its rise. Each tick
 * the jumper runs toward the far end at a speed set by GameTables.speedIndex while levelId is
 * 1060; in any other levelId it is held in place. Entering a type 7 column that leaves room behind
 * it switches to 1001, where startJump takes a target from ShotTrajectory and ActorState steps the
 * jumper toward it over 12 ticks before running resumes. Reaching the last column calls finish,
 * which pays coins, advances progress and the egg timers, and returns the canvas to the menus.
 */
import javax.microedition.lcdui.Graphics;

/**
 * One level: columns of 20 px built from GameTables.spawnPattern, the jumper running over them,
 * the jump choices at type-7 columns and the finish at the last column.
 */
final class Stage {
  // Rise of a code's column: 0 when flat (variant 1), else 20
  static final int[] columnRises = {20, 0, 20, 20, 0, 20, 20, 0};
  // Per-step dx and dy of each jump action (action - 20) by slope: rising, flat, falling
  static final int[][] jumpDx = {
      {2, 3, 4, 2, 3, 4, 2, 3, 4, 2, 3, 4, 2, 3, 4, 2, 3, 4, 2},
      {2, 3, 4, 2, 3, 4, 2, 3, 4, 2, 3, 4, 2, 3, 4, 2, 3, 4, 2},
      {3, 4, 5, 3, 4, 5, 3, 4, 5, 3, 4, 5, 3, 4, 5, 3, 4, 5, 3}};
  /**
   * Each row holds 19 steps, for actions 20 to 38, repeating every three.
   */
  static final int[][] jumpDy = {
      {3, 2, 1, 3, 2, 1, 3, 2, 1, 3, 2, 1, 3, 2, 1, 3, 2, 1, 3},
      {2, 1, 0, 2, 1, 0, 2, 1, 0, 2, 1, 0, 2, 1, 0, 2, 1, 0, 2},
      {1, 1, 0, 1, 1, 0, 1, 1, 0, 1, 1, 0, 1, 1, 0, 1, 1, 0, 1}};
  // Jump zones of level 1001 as {x, y, width, height}, mirrored when running leftward
  private static final int[] ZONES = {25, 170, 60, 45, 25, 215, 48, 12, 73, 215, 67, 50,
      25, 265, 60, 35, 25, 253, 48, 12};
  GameCanvas game;
  /**
   * Counted in columns: a distance of 600 gives 30.
   */
  int length;
  int[] tileMap;
  int[] tileTypes;
  int[] tileHeights;
  /**
   * 0 runs rightward and 1 runs leftward.
   */
  int direction;
  /**
   * 1005 is the opening, 1001 waits at a jump post and 1060 runs.
   */
  int levelId = 1005;
  int mode;
  /**
   * Stays -1 until the opening has lasted ten ticks; paintLevel shows the START entries only after
   * that.
   */
  int facing = -1;
  int openingTicks;
  int groundMode = 2;
  /**
   * -1 unless the current jump is airborne, in which case it counts the ticks spent in the air.
   */
  int airborne = -1;
  int offsetY;
  int groundLift;
  /**
   * -1 when no overlay is open; any other value holds update.
   */
  int overlay = -1;
  int pauseChoice;
  int settingChoice;
  int chosenZone;
  int state;
  int stepIndex;
  Jumper jumper;
  ShotTrajectory shot;
  ActorState motion;
  EffectLayout effect;
  /**
   * Set to 10 on entering a type 5 or 6 column; the effect is drawn while it is positive.
   */
  int effectTicks;
  /**
   * Column already checked, so each column's effect or post fires once, when it is entered.
   */
  private int lastColumn;

  /**
   * Builds sub-level game.subIndex of game.slot, or the vendor stage of item when item is 0 to 3.
   */
  Stage(GameCanvas game, int item) {
    this.game = game;
    this.jumper = new Jumper(this);
    this.shot = new ShotTrajectory(this);
    this.motion = new ActorState(this);
    this.effect = new EffectLayout(this);
    if (item < 0) {
      this.length = GameTables.levelDistances[game.slot] / 20;
      // Each sub-level starts at its own offset in the shared pattern, and the cursor keeps
      // advancing as the columns are built.
      GameTables.cursor =
          GameTables.layouts[game.slot][game.subIndex] % GameTables.spawnPattern.length;
      // Odd sub-levels run leftward
      this.direction = game.subIndex & 1;
    } else {
      // Vendor stages use mode 1, which finish leaves out of progress.
      this.mode = 1;
      this.length = GameTables.bonusDistances[item] / 20;
      GameTables.cursor = 0;
    }
    this.tileMap = new int[this.length];
    this.tileTypes = new int[this.length];
    this.tileHeights = new int[this.length];
    // y follows the surface at the columns' left edges; tileHeights keeps each lower end
    int y = 0;
    for (int c = 0; c < this.length; ++c) {
      int code = GameTables.spawnPattern[GameTables.cursor];
      GameTables.cursor = (GameTables.cursor + 1) % GameTables.spawnPattern.length;
      this.tileMap[c] = code;
      this.tileTypes[c] = code;
      // Variant 2 columns fall rightward, so y first drops to their lower right end. Codes 0 then
      // 2 give y 0 and then -20 back to 0, and both store 0.
      if (variantOf(code) == 2) {
        y += columnRises[code];
      }
      this.tileHeights[c] = y;
      // Variant 0 columns rise rightward: their lower left end is stored, and the rise is then
      // taken off for the next column.
      if (variantOf(code) == 0) {
        y -= columnRises[code];
      }
    }
    // pendingJumpAction counts landings from here.
    GameTables.combo = 0;
    // The jumper starts 10 px into the end column of its side, at the middle of the column.
    this.jumper.position = this.direction == 0 ? 10 : toPixels(this.length) - 10;
    this.jumper.index = clampColumn(this.jumper.position);
    this.jumper.height = this.jumper.groundY = heightAt(this.jumper.index, 10, 0);
    this.lastColumn = this.jumper.index;
    this.follow();
  }

  /**
   * 0 rises rightward, 1 is flat and 2 falls; code 5 gives 2 and code 7 gives 1.
   */
  static int variantOf(int code) {
    return code % 3;
  }

  static int toPixels(int column) {
    return column * 20;
  }

  int clampColumn(int x) {
    // For length 30, x -25 gives column 0 and x 605 gives 29.
    int column = x / 20;
    if (column < 0) {
      return 0;
    }
    return column > this.length - 1 ? this.length - 1 : column;
  }

  /** The surface y at offset px into the column, linear over the column's rise. */
  int baseHeightAt(int column, int offset) {
    int code = this.tileMap[column];
    // Code 0 stored at 0, at offset 10, gives -10.
    return this.tileHeights[column]
        - columnRises[code] * (variantOf(code) == 0 ? offset : 20 - offset) / 20;
  }

  int heightAt(int column, int offset, int lift) {
    return this.baseHeightAt(column, offset) - lift;
  }

  boolean isReady() {
    // A jump can start only at a post, when no jump is running and the jumper is on the ground.
    return this.levelId == 1001 && this.state == 0 && this.jumper.height == this.jumper.groundY;
  }

  int pendingJumpAction() {
    // Combo repeats every six landings: zone 2 with combo 7 gives 20 + 2 + 3 = 25.
    return 20 + GameTables.jumpZone + 3 * (GameTables.combo % 6);
  }

  /** Starts jump action: its path comes from ShotTrajectory and is stepped through ActorState. */
  void startJump(int action) {
    this.shot.setupShot(action, this.jumper.index);
    this.motion.startX = this.jumper.position;
    this.motion.startY = this.jumper.height;
    this.motion.frameCount = 12;
    this.motion.elapsed = 0;
    // The integer speeds leave a remainder that landing absorbs: 100 px ahead gives a speedX of 8,
    // and 11 moves cover 88 px before reset puts the jumper on the target.
    this.motion.speedX = (this.landingX() - this.motion.startX) / this.motion.frameCount;
    this.motion.speedY = (this.landingY() - this.motion.startY) / this.motion.frameCount;
    this.airborne = this.shot.airborne ? 0 : -1;
  }

  private int landingX() {
    if (!this.shot.airborne) {
      return this.shot.shotX;
    }
    // An airborne target is relative to the start and mirrored when running leftward; otherwise
    // shotX is taken as it is.
    return this.motion.startX + (this.direction == 0 ? this.shot.shadowX : -this.shot.shadowX);
  }

  private int landingY() {
    return this.shot.airborne ? this.motion.startY + this.shot.shadowY : this.shot.shotY;
  }

  /** One tick of the loop; an open overlay holds the level. */
  void update() {
    if (this.overlay >= 0) {
      return;
    }
    if (this.levelId == 1005) {
      // While levelId is 1005 only this count runs.
      if (this.facing == -1 && ++this.openingTicks >= 10) {
        this.facing = 0;
      }
    } else if (this.state != 0) {
      ++this.stepIndex;
      if (++this.motion.elapsed < this.motion.frameCount) {
        this.jumper.move(this.motion.speedX, this.motion.speedY, 0);
        if (this.airborne >= 0) {
          ++this.airborne;
        }
      } else {
        // Landing sets the exact target, moves to running and records the column, so the landing
        // column does not fire its effect or post.
        this.jumper.reset(this.landingX(), this.landingY());
        this.state = 0;
        this.airborne = -1;
        ++GameTables.combo;
        this.levelId = 1060;
        this.lastColumn = this.jumper.index;
      }
    } else {
      int target = this.jumper.position;
      if (this.levelId == 1060) {
        this.jumper.updateLimits();
        // Only running moves the jumper, by 4 + 2 × speedIndex px per tick (speedIndex 2 gives 8);
        // other ids advance to the current position.
        int step = 4 + 2 * GameTables.speedIndex;
        target += this.direction == 0 ? step : -step;
      }
      this.jumper.advance(target);
      int column = this.jumper.index;
      // The far end is checked before the column's type, so the last column never waits at a post.
      if (column == (this.direction == 0 ? this.length - 1 : 0)) {
        this.finish();
        return;
      }
      if (column != this.lastColumn) {
        this.lastColumn = column;
        int type = this.tileTypes[column];
        if (type == 5 || type == 6) {
          this.effect.layoutEffect(type, column);
          this.effectTicks = 10;
        } else if (type == 7 && this.shotFits(column)) {
          this.levelId = 1001;
        }
      }
    }
    if (this.effectTicks > 0) {
      --this.effectTicks;
    }
    this.follow();
  }

  /** ShotTrajectory walks back up to 40 steps of 7 px from the column: they must stay in the map. */
  private boolean shotFits(int column) {
    int x = toPixels(column) + 10;
    // Rightward column 15 gives 310 - 280 = 30, which fits; column 13 gives 270 - 280, which does
    // not.
    return this.direction == 0 ? x - 40 * 7 >= 0 : x + 40 * 7 < toPixels(this.length);
  }

  private void follow() {
    // The jumper is kept a third of the width from the left, or two thirds when running leftward,
    // within the map: with width 240 and position 300, rightward scroll is 220.
    int view = this.jumper.position - this.game.canvasWidth * (1 + this.direction) / 3;
    int last = toPixels(this.length) - this.game.canvasWidth;
    this.game.scrollX = view < 0 ? 0 : view > last ? last : view;
    // Draws the jumper's feet at two thirds of the height.
    this.offsetY = this.game.screenHeight * 2 / 3 - this.jumper.height;
  }

  private void finish() {
    GameCanvas g = this.game;
    // Every stage pays, vendor stages included.
    g.coins += GameTables.thresholds[GameTables.scoreBonus];
    // Only sub-levels of the furthest slot count: with topSlotValue 3, finishing sub-level 3
    // raises it to 4, while replaying 2 changes nothing.
    if (this.mode == 0 && g.slot == g.maxSlot) {
      if (g.subIndex == 11) {
        if (g.maxSlot < 8) {
          ++g.maxSlot;
          g.topSlotValue = 0;
        }
      } else if (g.subIndex == g.topSlotValue && g.topSlotValue < GameCanvas.maxCounts[g.slot]) {
        ++g.topSlotValue;
      }
    }
    for (int i = 0; i < g.slotCount; ++i) {
      // Each finished level brings every egg one step nearer to hatching, down to 0.
      if (g.slotTimers[i] > 0) {
        --g.slotTimers[i];
      }
    }
    // Any scene but 5 keeps the menu the level was started from; setScreen saves the game
    g.sceneIndex = 1;
    g.setScreen(0, true);
  }

  /** Sky, ground, jump posts, effect, jumper, jump zones and the progress line. */
  void paint(Graphics g) {
    int width = this.game.canvasWidth;
    int height = this.game.screenHeight;
    int left = this.game.scrollX;
    g.setColor(GameTables.palette[this.game.slot]);
    g.fillRect(0, 0, width, height);
    // Only the visible columns are drawn: scroll 220 on width 240 covers columns 11 to 23.
    for (int c = left / 20; c <= (left + width) / 20 && c < this.length; ++c) {
      int x = toPixels(c) - left;
      int yl = this.baseHeightAt(c, 0) + this.offsetY;
      int yr = this.baseHeightAt(c, 20) + this.offsetY;
      int low = Math.max(yl, yr);
      g.setColor(GameTables.altPalette[this.game.slot]);
      // The triangle fills the slope down to the lower edge, and the rectangle fills below it to
      // the bottom of the screen.
      g.fillTriangle(x, yl, x + 20, yr, yl < yr ? x : x + 20, low);
      g.fillRect(x, low, 20, height - low);
      if (this.tileTypes[c] == 7) {
        g.setColor(GameTables.palette[3]);
        g.fillRect(x + 8, Math.min(yl, yr) - 24, 4, 24);
      }
    }
    if (this.effectTicks > 0) {
      g.setColor(GameTables.palette[4]);
      g.drawRect(this.effect.drawX - left, this.effect.drawY + this.offsetY, this.effect.width,
          this.effect.height);
      if (this.effect.kind == 6) {
        g.fillArc(this.effect.arcX - left - 3, this.effect.arcY + this.offsetY - 3, 6, 6, 0, 360);
      }
    }
    g.setColor(GameTables.palette[8]);
    g.fillRect(this.jumper.position - 6 - left, this.jumper.height - 14 + this.offsetY, 12, 14);
    if (this.levelId == 1001) {
      for (int i = 0; i < ZONES.length; i += 4) {
        // Leftward runs mirror the zones: zone 0 on width 240 is drawn at x 155.
        int x = this.direction == 0 ? ZONES[i] : width - ZONES[i] - ZONES[i + 2];
        // Zones 0 and 1 use colour 2, zone 2 colour 4, and zones 3 and 4 colour 7.
        g.setColor(GameTables.palette[i < 8 ? 2 : i < 12 ? 4 : 7]);
        g.fillRect(x, ZONES[i + 1], ZONES[i + 2], ZONES[i + 3]);
        g.setColor(GameTables.palette[8]);
        g.drawRect(x, ZONES[i + 1], ZONES[i + 2], ZONES[i + 3]);
      }
    }
    // Columns covered from the start: length 30 with 14 done on width 240 draws 115 px.
    int done = this.direction == 0 ? this.jumper.index : this.length - 1 - this.jumper.index;
    PackedImageLoader.drawColoredLine(g, 0, 2, width * done / (this.length - 1),
        GameTables.palette[8]);
  }
}
