/**
 * Simulates one character that follows a horizontal target across a Stage's tile columns while
 * tracking its height against the ground below it. Heights grow downward: subtracting velocity
 * lifts the character, and reaching groundY means landing. A caller sets the step limits with
 * updateLimits before advance; until then both limits are 0, and advance only moves a character
 * whose target equals its position. advance cycles frame through 0..3 while the character rests on
 * the ground, and reset and move cycle it through 9..12.
 */
final class Jumper {
  Stage model;
  int stride;
  int position;
  int height;
  int frame;
  int velocity;
  int phase;
  int timer;
  int index;
  int groundY;
  boolean falling;
  private int minStep;
  private int maxStep;

  Jumper(Stage stage) {
    this.model = stage;
  }

  public final void advance(int target) {
    // Move toward the target, limited to minStep..maxStep per call in the stage's direction.
    if (this.model.direction == 0) {
      // With limits 10 and -4 at position 100, target 130 gives 110, target 90 gives 96, and
      // target 97 gives 97.
      if (target - this.position > this.maxStep) {
        this.position += this.maxStep;
      } else if (target - this.position < this.minStep) {
        this.position += this.minStep;
      } else {
        this.position = target;
      }
    } else if (this.position - target > this.maxStep) {
      this.position -= this.maxStep;
    } else if (this.position - target < this.minStep) {
      this.position -= this.minStep;
    } else {
      this.position = target;
    }

    this.index = this.model.clampColumn(this.position);
    // Other ground modes and level 1005 get a ground 200 beyond screenHeight minus offsetY, which
    // a falling character reaches only after a long drop.
    if (this.model.groundMode != 0 && this.model.groundMode != 1 && this.model.levelId != 1005) {
      this.groundY = this.model.heightAt(this.index, this.position - Stage.toPixels(this.index),
          this.model.groundLift);
    } else {
      this.groundY = this.model.game.screenHeight - this.model.offsetY + 200;
    }

    int variant = Stage.variantOf(this.model.tileMap[this.index]);
    // Snaps the height to 16 above the base height and chooses the launch speed from the tile
    // variant; phase 2 makes the next deceleration 2.
    if (this.model.airborne >= 0) {
      this.height = this.model.baseHeightAt(this.index,
          this.position - Stage.toPixels(this.index)) - 10 - 6;
      if (this.model.direction == 0 && variant == 0
          || this.model.direction == 1 && variant == 2) {
        this.velocity = 14;
      } else if (variant == 1) {
        this.velocity = 5;
      } else {
        this.velocity = -2;
      }

      this.phase = 2;
    } else {
      if (this.falling) {
        // A tile of type 6 launches like variant 1.
        if (this.model.tileTypes[this.index] == 6) {
          variant = 1;
        }
        if (this.model.direction == 0 && variant == 0
            || this.model.direction == 1 && variant == 2) {
          // Velocity is only raised when it is below the threshold, so a stronger upward motion
          // already underway is kept.
          if (this.velocity < 6) {
            this.velocity = 9;
            this.phase = 2;
          }
        } else if (variant == 1) {
          if (this.velocity <= 0) {
            this.velocity = 4;
            this.phase = 2;
          }
        } else if (this.velocity < -2) {
          this.velocity = 1;
          this.phase = 2;
        }

        // Gravity: the deceleration alternates between 2 and 1 each step.
        this.height -= this.velocity;
        this.velocity -= this.phase;
        this.phase = 3 - this.phase;
        // Falling ends once the character is above the ground, except over tile type 2.
        if (this.height < this.groundY && this.model.tileTypes[this.index] != 2) {
          this.falling = false;
        }
      } else if ((this.height -= this.velocity) >= this.groundY) {
        // Landing clamps to the ground and restarts with a small downward velocity.
        this.height = this.groundY;
        this.velocity = -2;
        this.phase = 2;
      } else {
        this.velocity -= this.phase;
        this.phase = 3 - this.phase;
      }
    }

    // For example, a frame of 9 left by move becomes 10 here and then wraps to 0.
    if (this.height == this.groundY && this.velocity <= 0 && ++this.frame >= 4) {
      this.frame = 0;
    }
  }

  public final void reset(int newPosition, int newHeight) {
    this.position = newPosition;
    this.index = this.model.clampColumn(this.position);
    // The floor is 10 above the base height; a new height below it, being greater, starts a fall.
    int floorY = this.model.baseHeightAt(this.index,
        this.position - Stage.toPixels(this.index)) - 10;
    this.height = newHeight;
    if (this.height > floorY) {
      this.falling = true;
    }

    ++this.frame;
    // Frame 12 becomes 13 and wraps to 9; any frame outside 9..12 also restarts at 9.
    if (this.frame < 9 || this.frame >= 13) {
      this.frame = 9;
    }

  }

  public final void move(int dx, int dy, int mode) {
    // mode 0 moves relative, mode 1 places absolutely.
    if (mode == 0) {
      this.position += dx;
      this.height += dy;
    } else if (mode == 1) {
      this.position = dx;
      this.height = dy;
    }

    this.index = this.model.clampColumn(this.position);
    ++this.frame;
    if (this.frame < 9 || this.frame >= 13) {
      this.frame = 9;
    }

  }

  public final void updateLimits() {
    if (Stage.variantOf(this.model.tileMap[this.index]) == 1) {
      this.maxStep = 14;
      this.minStep = -6;
    } else {
      this.maxStep = 10;
      this.minStep = -4;
    }

    if (this.model.airborne >= 0) {
      // Airborne steps double only the forward limit, giving 28 or 20.
      this.maxStep <<= 1;
    }

  }
}
