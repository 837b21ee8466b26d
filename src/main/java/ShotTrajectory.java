/**
 * Computes a shot's start point and travel from a Stage column: the column's tile variant,
 * mirrored as 2 - variant when direction is 1, picks the slope row, and actionIndex - 20 picks dx
 * and dy from Stage's jump tables. Each action type then sets a step count plus optional speed,
 * duration, offsets or param. Airborne shots store dx*steps and -dy*steps in shadowX and shadowY;
 * grounded ones shift shotX by dx*steps, signed by direction, then rise by dy per step or snap to
 * ground height. anchorX finally walks from the column centre by 7 or 5 px per step, per column
 * variant.
 */
final class ShotTrajectory {
	Stage owner;
	int actionType;
	int phase;
	int duration;
	int pauseTicks;
	int speed;
	int slope;
	int slot;
	int shotX;
	int shotY;
	int dx;
	int dy;
	int anchorX;
	int tileIndex;
	int savedX;
	int savedY;
	int fallSpeed;
	int maxHeight;
	int shadowX;
	int shadowY;
	int counter;
	int rotation;
	int spin;
	int offsetX;
	int offsetY;
	int param;
	boolean airborne;

	ShotTrajectory(final Stage owner) {
		this.owner = owner;
	}

	/**
	 * 根据动作索引与目标格计算弹道参数。
	 */
	public final void setupShot(final int actionIndex, final int target) {
		int steps = 20;
		phase = 0;
		actionType = actionIndex;
		slot = target;
		slope = Stage.variantOf(owner.tileMap[slot]);
		if (owner.direction == 1) {
			slope = 2 - slope;
		}
		pauseTicks = 0;
		duration = 0;
		speed = 1;
		counter = 0;
		airborne = false;
		final int column = actionIndex - 20;

		shotX = Stage.toPixels(target) + 10;
		shotY = (owner.tileHeights[target] - (Stage.columnRises[owner.tileMap[target]] >> 1));
		dx = Stage.jumpDx[slope][column];
		dy = Stage.jumpDy[slope][column];

		if (actionType == 24 || actionType == 34) {
			airborne = true;
			steps = 35;
		} else if (actionType == 25 || actionType == 35) {
			airborne = true;
			steps = 25;
		} else if (actionType == 23) {
			speed = 2;
			duration = 4;
		} else if (actionType == 26) {
			speed = 2;
			duration = 4;
			airborne = true;
			steps = 40;
		} else if (actionType == 27) {
			steps = 29;
			if (slope == 1) {
				offsetX = (owner.game.canvasWidth <= 180) ? 5 : 6;
				offsetY = 0;
			} else {
				offsetX = (owner.game.canvasWidth <= 180) ? 3 : 4;
				offsetY = (owner.game.canvasWidth <= 180) ? 3 : 4;
				if (slope == 2) {
					offsetY = -offsetY;
				}
			}
		} else if (actionType == 28) {
			steps = 30;
			if (slope == 1) {
				offsetX = 3;
				offsetY = 5;
			} else if (slope == 0) {
				offsetX = 0;
				offsetY = 7;
			} else {
				offsetX = 7;
				offsetY = 0;
			}
		} else if (actionType == 29) {
			offsetX = 5;
			offsetY = -14;
			param = 2;
			steps = (((Math.abs(offsetY) - 1) / param + 1) << 1);
		} else if (actionType == 30) {
			param = 6;
			steps = (((Math.abs(dy) - 1) / param + 1) << 1);
		} else if (actionType == 31) {
			savedY = shotY;
			savedX = shotX;
			steps = 30;
		} else if (actionType == 32) {
			steps = 7;
		} else if (actionType == 33) {
			steps = 7;
		} else if (actionType == 36) {
			steps = 30;
			if (slope == 1) {
				offsetX = 3;
				offsetY = -5;
			} else if (slope == 0) {
				offsetX = 7;
				offsetY = 0;
			} else {
				offsetX = 0;
				offsetY = -7;
			}
		} else if (actionType == 37) {
			param = 5;
			steps = 7;
			shotY -= dy * dy / (2 * param);
		} else if (actionType == 38) {
			param = 5;
			steps = 31;
		}

		// Airborne shots keep the full offset in the shadow fields. Grounded shots move shotX
		// instead and either rise by dy per step or snap to the ground height of the column they
		// land on.
		if (airborne) {
			shadowX = dx * steps;
			shadowY = -(dy * steps);
		} else {
			if (owner.direction == 0) {
				shotX += dx * steps;
			} else {
				shotX -= dx * steps;
			}
			if (dy != 0 && actionType != 30 && actionType != 38) {
				if (actionType != 37) {
					shotY -= dy * steps;
				}
			} else {
				tileIndex = owner.clampColumn(shotX);
				shotY = owner.heightAt(tileIndex, shotX - Stage.toPixels(tileIndex), 0);
				if (actionType == 20) {
					shotY -= 5;
				}
			}
		}
		anchorX = Stage.toPixels(target) + 10;

		if (actionType == 29) {
			final int diff = steps * offsetX;
			if (owner.direction == 0) {
				anchorX -= diff;
			} else {
				anchorX += diff;
			}
			steps += 2;
		} else if (actionType == 23) {
			final int offset = (slope == 1) ? 51 : 36;
			if (owner.direction == 0) {
				anchorX -= offset;
			} else {
				anchorX += offset;
			}
			steps -= 3;
		} else if (actionType == 26) {
			final int offset = (slope == 1) ? 30 : 21;
			if (owner.direction == 0) {
				anchorX -= offset;
			} else {
				anchorX += offset;
			}
			steps -= 3;
		}
		int i = 0;
		while (i < steps) {
			final int step = (Stage.variantOf(owner.tileMap[anchorX / 20]) == 1) ? 7 : 5;
			if (owner.direction == 0) {
				anchorX -= step;
			} else {
				anchorX += step;
			}
			++i;
		}
	}
}
