/**
 * 特效布局计算，根据效果类型定位特效动画的渲染位置。
 */
final class EffectLayout {
	int kind;
	int slot;
	int phase;
	int drawX;
	int drawY;
	int width;
	int height;
	int arcX;
	int arcY;
	/**
	 * Meaning varies by kind: a 0 or 1 flag for kind 6, a y coordinate for kinds 10 and 12, and 0
	 * otherwise.
	 */
	int blocked;
	private Stage owner;

	EffectLayout(final Stage owner) {
		this.owner = owner;
	}

	/**
	 * Resets phase and blocked, then sets size and draw origin for kinds 5, 6 and 10 to 13 from
	 * the slot's ground height and tile; any other kind keeps the earlier geometry. Kinds 6 and 10
	 * to 12 also set an arc point on the side chosen by direction.
	 */
	public final void layoutEffect(final int kind, final int slot) {
		this.kind = kind;
		this.slot = slot;
		phase = 0;
		blocked = 0;
		if (kind == 5) {
			width = 30;
			height = 78;
			// Centres the box on a 20-pixel span starting at toPixels(slot); width 30 gives (20 -
			// 30) >> 1 = -5, so the box starts 5 px earlier.
			drawX = Stage.toPixels(slot) + ((20 - width) >> 1);
			drawY = owner.tileHeights[slot] - (Stage.columnRises[owner.tileMap[slot]] >> 1) - height;
			if (Stage.variantOf(owner.tileMap[slot]) != 1) {
				drawY += 20;
			}
		} else if (kind == 6) {
			width = 24;
			height = 24;
			drawX = Stage.toPixels(slot) + ((20 - width) >> 1);
			// Tile value 0, 1 or anything else picks a different height and arc offset; direction
			// 0 puts arcX before the box centre, one pixel further, and direction 1 after it.
			if (owner.tileMap[slot] == 0) {
				drawY = owner.tileHeights[slot] - 78;
				if (owner.direction == 0) {
					arcX = drawX + (width >> 1) - 1 - 14;
				} else {
					arcX = drawX + (width >> 1) + 14;
				}
				arcY = drawY + (height >> 1) + 14;
			} else if (owner.tileMap[slot] == 1) {
				drawY = owner.tileHeights[slot] - 36;
				if (owner.direction == 0) {
					arcX = drawX + (width >> 1) - 1 - 20;
				} else {
					arcX = drawX + (width >> 1) + 20;
				}
				arcY = drawY + (height >> 1);
			} else {
				drawY = owner.tileHeights[slot] + 12;
				if (owner.direction == 0) {
					arcX = drawX + (width >> 1) - 1 - 14;
				} else {
					arcX = drawX + (width >> 1) + 14;
				}
				arcY = drawY + (height >> 1) - 14;
			}
			int distance = 5;
			if (owner.tileMap[slot] == 1) {
				distance = 6;
			}
			if (owner.direction == 1) {
				distance = -distance;
			}
			// Checks the column 5 away (6 on tile 1) on the side set by direction: slot 10 checks
			// column 5 for direction 0 and 15 for direction 1, and only columns 1 to length - 2
			// can set the flag.
			final int behind = slot - distance;
			if (behind > 0 && behind < owner.length - 1 && owner.tileTypes[behind] == 6) {
				blocked = 1;
			}
		} else if (kind == 10) {
			width = 24;
			height = 58;
			drawX = Stage.toPixels(slot) + ((20 - width) >> 1);
			drawY = owner.tileHeights[slot] - 10 - height;
			blocked = drawY - 50;
			if (owner.direction == 0) {
				arcX = Stage.toPixels(slot) - 18;
			} else {
				arcX = Stage.toPixels(slot) + 20 + 18;
			}
			arcY = owner.tileHeights[slot] - 20 - 20 - 20 - 5;
		} else if (kind == 11) {
			width = 40;
			height = 40;
			drawX = Stage.toPixels(slot) + ((20 - width) >> 1);
			drawY = owner.tileHeights[slot] - (height >> 1);
			if (owner.direction == 0) {
				arcX = Stage.toPixels(slot) - 7;
			} else {
				arcX = Stage.toPixels(slot) + 20 + 20 + 20 + 7;
			}
			arcY = owner.tileHeights[slot] - 20 - 5;
		} else if (kind == 12) {
			width = 20;
			height = 53;
			drawX = Stage.toPixels(slot) + ((20 - width) >> 1);
			drawY = owner.tileHeights[slot] - height;
			blocked = owner.tileHeights[slot];
			if (owner.direction == 0) {
				arcX = Stage.toPixels(slot) - 18;
			} else {
				arcX = Stage.toPixels(slot) + 20 + 18;
			}
			arcY = owner.tileHeights[slot] + 20 + 3;
		} else if (kind == 13) {
			width = 41;
			height = 41;
			drawX = Stage.toPixels(slot);
			drawY = owner.tileHeights[slot] - (Stage.columnRises[owner.tileMap[slot]] >> 1);
			final int variant = Stage.variantOf(owner.tileMap[slot]);
			if (owner.direction == 0) {
				// The two directions use close but different nudges, e.g. variant 0 moves by (-22,
				// -24) for direction 0 and by (-24, -23) otherwise.
				if (variant == 0) {
					drawX -= 22;
					drawY -= 24;
				} else if (variant == 1) {
					drawX -= 10;
					drawY -= 37;
				} else {
					drawX += 3;
					drawY -= 23;
				}
			} else if (variant == 0) {
				drawX -= 24;
				drawY -= 23;
			} else if (variant == 1) {
				drawX -= 11;
				drawY -= 37;
			} else {
				++drawX;
				drawY -= 24;
			}
		}
	}
}
