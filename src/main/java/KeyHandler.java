/**
 * Turns a tap into game actions. On level 1001 with no overlay open, handleTouch reads raw touch
 * coordinates to pick a jump zone. Everywhere else it converts a grid cell (column 0 to 5, row 0
 * to 27) into a cell number, row * 6 + column, and switches on screenState, dialogState, menuIndex
 * and each menu's sub-state. Each branch tests bands of cell numbers that form rectangles on the
 * grid, writes new state straight into the shared GameCanvas and static GameTables fields, and
 * asks the canvas to redraw or change screen. Menus 12, 13 and 14 go to helper methods, and
 * gameplay taps go through dispatchKey, which serves an open pause overlay first and then
 * per-level choices.
 */
final class KeyHandler {
  /**
   * The canvas whose fields every branch reads and writes; it is set by the constructor and not
   * reassigned in this class.
   */
  private GameCanvas game;
  // Touch cells: 28 rows of 6 columns, numbered row by row
  private int[][] keyMap = {
      {0, 1, 2, 3, 4, 5}, {6, 7, 8, 9, 10, 11}, {12, 13, 14, 15, 16, 17},
      {18, 19, 20, 21, 22, 23}, {24, 25, 26, 27, 28, 29}, {30, 31, 32, 33, 34, 35},
      {36, 37, 38, 39, 40, 41}, {42, 43, 44, 45, 46, 47}, {48, 49, 50, 51, 52, 53},
      {54, 55, 56, 57, 58, 59}, {60, 61, 62, 63, 64, 65}, {66, 67, 68, 69, 70, 71},
      {72, 73, 74, 75, 76, 77}, {78, 79, 80, 81, 82, 83}, {84, 85, 86, 87, 88, 89},
      {90, 91, 92, 93, 94, 95}, {96, 97, 98, 99, 100, 101}, {102, 103, 104, 105, 106, 107},
      {108, 109, 110, 111, 112, 113}, {114, 115, 116, 117, 118, 119}, {120, 121, 122, 123, 124, 125},
      {126, 127, 128, 129, 130, 131}, {132, 133, 134, 135, 136, 137}, {138, 139, 140, 141, 142, 143},
      {144, 145, 146, 147, 148, 149}, {150, 151, 152, 153, 154, 155}, {156, 157, 158, 159, 160, 161},
      {162, 163, 164, 165, 166, 167}};
  /**
   * Cell number of the latest grid tap, row * 6 + column, read from keyMap; for example column 2
   * of row 17 gives 104. It is written just before the screen switch, and each reader here uses
   * the value from the current call.
   */
  private int mappedKey;

  /**
   * Every path of handleTouch starts by reading this canvas, so it must not be null.
   */
  KeyHandler(GameCanvas gameCanvas) {
    this.game = gameCanvas;
  }

  /**
   * Takes either a grid cell or, on the level 1001 path, raw coordinates. When screenState is 1
   * and level 1001 has no overlay open (overlay below 0), x and y are ignored and the tap is read
   * from GameTables.touchX and GameTables.touchY. Everywhere else, x is the column (0 to 5) and y
   * the row (0 to 27).
   */
  public final void handleTouch(int x, int y) {
    // The coordinate path needs all three conditions: screenState 1, level 1001 and no open
    // overlay. Any other case, including level 1001 with an overlay open, takes the grid branch
    // below.
    if (this.game.screenState == 1 && this.game.level.levelId == 1001
        && this.game.level.overlay < 0) {
      // The tap position comes from the static GameTables fields, not from the parameters, so it
      // must be stored there before this call.
      int touchX = GameTables.touchX;
      int touchY = GameTables.touchY;
      // While the level is not ready the tap is dropped. Because the grid branch is an else, the
      // tap is not read as a cell either.
      if (this.game.level.isReady()) {
        // With direction 0 the zones sit near the left edge. Zone 0 is the box x 26 to 84, y 171
        // to 214, plus a strip x 26 to 72, y 216 to 226. Zone 1 is x 74 to 139, y 216 to 264. Zone
        // 2 mirrors zone 0 vertically below it. Every test is strict, so a point on a border
        // matches nothing: touchX 50, touchY 215 fails every zone and returns.
        if (this.game.level.direction == 0) {
          if (((touchX > 25 && touchX < 85 && touchY > 170 && touchY < 215)
              || (touchX > 25 && touchX < 73 && touchY > 215 && touchY < 227))) {
            this.game.level.chosenZone = 0;
          } else if (touchX > 73 && touchX < 140 && touchY > 215 && touchY < 265) {
            this.game.level.chosenZone = 1;
          } else if ((touchX > 25 && touchX < 85 && touchY > 265 && touchY < 300)
              || (touchX > 25 && touchX < 73 && touchY > 253 && touchY < 265)) {
            this.game.level.chosenZone = 2;
          } else {
            // A tap outside every zone leaves chosenZone and the level state as they were.
            return;
          }
        } else if (((touchX > this.game.canvasWidth - 85 && touchX < this.game.canvasWidth - 25 && touchY > 170 && touchY < 215)
            || (touchX > this.game.canvasWidth - 73 && touchX < this.game.canvasWidth - 25 && touchY > 215 && touchY < 227))) {
          // For any other direction, zones 0 and 2 are measured from the right edge, so with
          // canvasWidth 240 zone 0's box spans x 156 to 214. Zone 1 keeps the fixed range x 101 to
          // 166 and does not move with the width.
          this.game.level.chosenZone = 0;
        } else if (touchX > 100 && touchX < 167 && touchY > 215 && touchY < 265) {
          this.game.level.chosenZone = 1;
        } else if ((touchX > this.game.canvasWidth - 85 && touchX < this.game.canvasWidth - 25 && touchY > 265 && touchY < 300)
            || (touchX > this.game.canvasWidth - 73 && touchX < this.game.canvasWidth - 25 && touchY > 253 && touchY < 265)) {
          this.game.level.chosenZone = 2;
        } else {
          return;
        }

        // isReady is checked again after the zone is written, and the jump starts only if it still
        // holds. If it no longer holds, chosenZone keeps its new value without a jump.
        if (this.game.level.isReady()) {
          // The chosen zone index (0, 1 or 2) is copied to GameTables.jumpZone before
          // pendingJumpAction() is called. The order is kept in case that call reads it.
          GameTables.jumpZone = this.game.level.chosenZone;
          // The value returned by pendingJumpAction becomes state and is also passed to startJump.
          // stepIndex and groundLift are set to 0 and 2 before startJump runs.
          this.game.level.state = this.game.level.pendingJumpAction();
          this.game.level.stepIndex = 0;
          this.game.level.groundLift = 2;
          this.game.level.startJump(this.game.level.state);
        }
        // Whether or not a jump started, a ready level ends here, and the tap is never treated as
        // a cell on this path.
        return;
      }
    } else {
      // Only rows above 27 are filtered here. x must already be 0 to 5 and y not negative, or the
      // keyMap lookup throws ArrayIndexOutOfBoundsException.
      if (y > 27) {
        return;
      }

      // keyMap holds row * 6 + column, so row 17, column 1 becomes 103. Every case label below is
      // such a number, and a band of labels marks a rectangle of cells.
      this.mappedKey = this.keyMap[y][x];
      switch (this.game.screenState) {
        // Screen 0 hosts the menus and their pop-up dialogs. An open dialog takes the tap first,
        // and menus see taps only while dialogState is 0.
        case 0:
          // Dialogs 2001, 2002 and 2011 have two buttons over rows 17 to 21: yes is columns 1 to 2
          // and no is columns 3 to 4. A tap elsewhere falls through and closes the dialog at the
          // check below.
          if (this.game.dialogState == 2001 || this.game.dialogState == 2002
              || this.game.dialogState == 2011) {
            switch (this.mappedKey) {
              case 103:
              case 104:
              case 109:
              case 110:
              case 115:
              case 116:
              case 121:
              case 122:
              case 127:
              case 128:
                // Dialog 2001 buys the tier of the current slot at levelDistances[slot]. For
                // example, with 500 coins and a price of 300 the player keeps 200; tierOwned[slot]
                // becomes 1, and the game is saved before handleItemMenu(-5) runs. With too few
                // coins, dialog 2003 replaces this one.
                if (this.game.dialogState == 2001) {
                  if (this.game.coins
                      >= GameTables.levelDistances[this.game.slot]) {
                    this.game.coins -= GameTables.levelDistances[this.game.slot];
                    this.game.tierOwned[this.game.slot] = 1;
                    this.game.dialogState = 0;
                    this.game.saveGame();
                    this.game.handleItemMenu(-5);
                    return;
                  }

                  this.game.dialogState = 2003;
                } else if (this.game.dialogState == 2002) {
                  if (this.game.coins
                      >= GameTables.bonusDistances[this.game.vendorIndex]) {
                    this.game.coins -= GameTables.bonusDistances[this.game.vendorIndex];
                    this.game.vendorOwned[this.game.vendorIndex] = 1;
                    this.game.dialogState = 0;
                    this.game.saveGame();
                    this.game.handleVendorMenu(-5);
                    return;
                  }

                  this.game.dialogState = 2003;
                } else if (this.game.dialogState == 2011) {
                  // Confirming dialog 2011 calls notifyDestroyed on the MIDlet, which tells the
                  // application manager that the MIDlet has ended.
                  this.game.midlet.notifyDestroyed();
                }

                return;
              case 105:
              case 106:
              case 111:
              case 112:
              case 117:
              case 118:
              case 123:
              case 124:
              case 129:
              case 130:
                // The no button closes any of the three dialogs and leaves coins and ownership
                // unchanged.
                this.game.dialogState = 0;
                return;
            }
          }

          // A tap that arrives here while a dialog is still open only closes it and is not passed
          // on to the menu. This covers any tap on dialogs 2003, 2004 and 2007.
          if (this.game.dialogState != 0) {
            this.game.dialogState = 0;
          } else {
            // Menus without a case here, such as 15, ignore taps through the default branch.
            switch (this.game.menuIndex) {
              // Menu 10 is split into six stacked bands over columns 1 to 4: rows 8 to 10, 11 to
              // 13, 14 to 15, 16 to 18, 19 to 20 and 21 to 23. Taps in column 0 or 5, or outside
              // rows 8 to 23, do nothing.
              case 10:
                switch (this.mappedKey) {
                  case 49:
                  case 50:
                  case 51:
                  case 52:
                  case 55:
                  case 56:
                  case 57:
                  case 58:
                  case 61:
                  case 62:
                  case 63:
                  case 64:
                    // The first band opens menu 11 with menuSub set to 0.
                    this.game.menuGroup = 0;
                    this.game.menuIndex = 11;
                    this.game.menuSub = 0;
                    GameCanvas.requestScreen(4, false);
                    return;
                  case 67:
                  case 68:
                  case 69:
                  case 70:
                  case 73:
                  case 74:
                  case 75:
                  case 76:
                  case 79:
                  case 80:
                  case 81:
                  case 82:
                    // The second band opens menu 13. It clears modeKind and the toggle fields that
                    // handleOptionKey reads, so the reset confirmation starts closed at
                    // toggleState 0.
                    this.game.menuGroup = 1;
                    this.game.menuIndex = 13;
                    this.game.modeKind = 0;
                    this.game.toggleState = 0;
                    this.game.toggleTimer = 0;
                    GameCanvas.requestScreen(4, false);
                    this.game.clearMenuImages();
                    return;
                  case 85:
                  case 86:
                  case 87:
                  case 88:
                  case 91:
                  case 92:
                  case 93:
                  case 94:
                    // The third band opens menu 12 with helpState 0, so handleSelect starts on its
                    // section bands.
                    this.game.menuGroup = 2;
                    this.game.menuIndex = 12;
                    this.game.helpState = 0;
                    this.game.helpSection = 0;
                    // Help text is loaded for the current GameTables.language before the help
                    // screen (menu 12) is shown.
                    GameCanvas.loadHelpText(GameTables.language);
                    GameCanvas.requestScreen(4, false);
                    this.game.clearMenuImages();
                    return;
                  case 97:
                  case 98:
                  case 99:
                  case 100:
                  case 103:
                  case 104:
                  case 105:
                  case 106:
                  case 109:
                  case 110:
                  case 111:
                  case 112:
                    // The fourth band switches to menu 15 and loads the about text. Menu 15 has no
                    // case in the menu switch, so this handler ignores taps there.
                    this.game.menuGroup = 3;
                    this.game.menuIndex = 15;
                    GameCanvas.loadAboutText(GameTables.language);
                    this.game.clearMenuImages();
                    return;
                  case 115:
                  case 116:
                  case 117:
                  case 118:
                  case 121:
                  case 122:
                  case 123:
                  case 124:
                    // The fifth band opens menu 14 with bonusState and bonusKind at 0, the state
                    // handleToggleKey reads to take a new choice.
                    this.game.menuGroup = 4;
                    this.game.menuIndex = 14;
                    this.game.bonusState = 0;
                    this.game.bonusKind = 0;
                    GameCanvas.requestScreen(4, false);
                    this.game.clearMenuImages();
                    return;
                  case 127:
                  case 128:
                  case 129:
                  case 130:
                  case 133:
                  case 134:
                  case 135:
                  case 136:
                  case 139:
                  case 140:
                  case 141:
                  case 142:
                    // The last band opens exit dialog 2011 with subState 1; that dialog's yes
                    // cells end the MIDlet.
                    this.game.menuGroup = 5;
                    this.game.subState = 1;
                    this.game.dialogState = 2011;
                }
                return;
              // Menu 11 has three bands over columns 2 to 4: rows 9 to 12, 13 to 16 and 17 to 20.
              case 11:
                switch (this.mappedKey) {
                  case 56:
                  case 57:
                  case 58:
                  case 62:
                  case 63:
                  case 64:
                  case 68:
                  case 69:
                  case 70:
                  case 74:
                  case 75:
                  case 76:
                    // The first band opens menu 20 through requestScreen(2, true), not the (4,
                    // false) used by most menu changes, and it needs no ticket check.
                    this.game.menuSub = 0;
                    this.game.menuIndex = 20;
                    GameCanvas.requestScreen(2, true);
                    this.game.clearMenuImages();
                    return;
                  case 80:
                  case 81:
                  case 82:
                  case 86:
                  case 87:
                  case 88:
                  case 92:
                  case 93:
                  case 94:
                  case 98:
                  case 99:
                  case 100:
                    // The second and third bands record menuSub first and then require hasTickets
                    // to be nonzero. With 0 they open dialog 2007 and stay on menu 11.
                    this.game.menuSub = 1;
                    if (this.game.hasTickets == 0) {
                      this.game.dialogState = 2007;
                      this.game.subState = 0;
                      return;
                    }

                    // Menu 30 opens with vendor 0 selected.
                    this.game.menuIndex = 30;
                    this.game.vendorIndex = 0;
                    GameCanvas.requestScreen(4, false);
                    this.game.clearMenuImages();
                    return;
                  case 104:
                  case 105:
                  case 106:
                  case 110:
                  case 111:
                  case 112:
                  case 116:
                  case 117:
                  case 118:
                  case 122:
                  case 123:
                  case 124:
                    this.game.menuSub = 2;
                    if (this.game.hasTickets == 0) {
                      this.game.dialogState = 2007;
                      this.game.subState = 0;
                      return;
                    }

                    // Menu 40 opens at stage 0 on entry 0 with confirmFlag cleared.
                    this.game.menuIndex = 40;
                    this.game.stage = 0;
                    this.game.choiceIndex = 0;
                    this.game.confirmFlag = 0;
                    GameCanvas.requestScreen(4, false);
                    this.game.clearMenuImages();
                }
                return;
              case 12:
                this.handleSelect(this.mappedKey);
                return;
              case 13:
                this.handleOptionKey(this.mappedKey);
                return;
              case 14:
                this.handleToggleKey(this.mappedKey);
                return;
              // Menu 20 maps nine cell rectangles, each two columns wide, to slots 0 to 8. For
              // example, columns 4 to 5 of rows 8 to 13 pick slot 2, and columns 2 to 3 of rows 20
              // to 24 pick slot 7. A tap outside all of them keeps the current slot and still
              // reaches the check after the switch.
              case 20:
                switch (this.mappedKey) {
                  case 48:
                  case 49:
                  case 54:
                  case 55:
                  case 60:
                  case 61:
                  case 66:
                  case 67:
                  case 72:
                  case 73:
                  case 78:
                  case 79:
                    this.game.slot = 0;
                    if (this.game.slot > this.game.maxSlot) {
                      this.game.slot = 0;
                    }
                    break;
                  case 50:
                  case 51:
                  case 56:
                  case 57:
                  case 62:
                  case 63:
                  case 68:
                  case 69:
                  case 74:
                  case 75:
                  case 80:
                  case 81:
                    this.game.slot = 1;
                    // Each slot above 0 is clamped to maxSlot, so with maxSlot 3 a tap on the slot
                    // 6 cells selects slot 3.
                    if (this.game.slot > this.game.maxSlot) {
                      this.game.slot = this.game.maxSlot;
                    }
                    break;
                  case 52:
                  case 53:
                  case 58:
                  case 59:
                  case 64:
                  case 65:
                  case 70:
                  case 71:
                  case 76:
                  case 77:
                  case 82:
                  case 83:
                    this.game.slot = 2;
                    if (this.game.slot > this.game.maxSlot) {
                      this.game.slot = this.game.maxSlot;
                    }
                    break;
                  case 84:
                  case 85:
                  case 90:
                  case 91:
                  case 96:
                  case 97:
                  case 102:
                  case 103:
                  case 108:
                  case 109:
                    this.game.slot = 5;
                    if (this.game.slot > this.game.maxSlot) {
                      this.game.slot = this.game.maxSlot;
                    }
                    break;
                  case 88:
                  case 89:
                  case 94:
                  case 95:
                  case 100:
                  case 101:
                  case 106:
                  case 107:
                  case 112:
                  case 113:
                    this.game.slot = 3;
                    if (this.game.slot > this.game.maxSlot) {
                      this.game.slot = this.game.maxSlot;
                    }
                    break;
                  case 92:
                  case 93:
                  case 98:
                  case 99:
                  case 104:
                  case 105:
                  case 110:
                  case 111:
                  case 116:
                  case 117:
                    this.game.slot = 4;
                    if (this.game.slot > this.game.maxSlot) {
                      this.game.slot = this.game.maxSlot;
                    }
                    break;
                  case 114:
                  case 115:
                  case 120:
                  case 121:
                  case 126:
                  case 127:
                  case 132:
                  case 133:
                  case 138:
                  case 139:
                    this.game.slot = 6;
                    if (this.game.slot > this.game.maxSlot) {
                      this.game.slot = this.game.maxSlot;
                    }
                    break;
                  case 122:
                  case 123:
                  case 128:
                  case 129:
                  case 134:
                  case 135:
                  case 140:
                  case 141:
                  case 146:
                  case 147:
                    this.game.slot = 7;
                    if (this.game.slot > this.game.maxSlot) {
                      this.game.slot = this.game.maxSlot;
                    }
                    break;
                  case 124:
                  case 125:
                  case 130:
                  case 131:
                  case 136:
                  case 137:
                  case 142:
                  case 143:
                  case 148:
                  case 149:
                    this.game.slot = 8;
                    if (this.game.slot > this.game.maxSlot) {
                      this.game.slot = this.game.maxSlot;
                    }
                }

                // The slot opens in menu 21 if hasTickets is nonzero or findSlot(slot, 0) returns
                // more than 0. Otherwise dialog 2007 is shown and menuIndex stays at 20.
                if (this.game.hasTickets != 0 || GameCanvas.findSlot(this.game.slot, 0) > 0) {
                  this.game.menuIndex = 21;
                  // Reopening the slot played last restores lastSub as the current entry; any
                  // other slot starts at entry 0.
                  if (this.game.slot == this.game.lastSlot) {
                    this.game.subIndex = this.game.lastSub;
                    return;
                  }

                  this.game.subIndex = 0;
                  return;
                }

                this.game.dialogState = 2007;
                this.game.subState = 0;
                return;
              // maxTier is the highest entry index a tap can pick in menu 21: topSlotValue for the
              // last slot, otherwise maxCounts[slot] - 1. Without tickets it is capped at 3 for
              // slot 0 and at 1 for slots 1 and 2. For example, if maxCounts[0] were 8, maxTier
              // would drop from 7 to 3.
              case 21:
                int maxTier = this.game.slot == this.game.maxSlot ? this.game.topSlotValue
                    : GameCanvas.maxCounts[this.game.slot] - 1;
                if (this.game.hasTickets == 0) {
                  if (this.game.slot == 0) {
                    if (maxTier > 3) {
                      maxTier = 3;
                    }
                  } else if ((this.game.slot == 1 || this.game.slot == 2) && maxTier > 1) {
                    maxTier = 1;
                  }
                }

                // Entries form a grid of columns 1 to 4 across three blocks of four rows (11 to
                // 14, 15 to 18 and 19 to 22). Each cell column is one entry, indexed block * 4 +
                // column - 1 and then clamped to maxTier. Row 16, column 2 (key 98) gives 5, which
                // becomes 3 when maxTier is 3.
                switch (this.mappedKey) {
                  case 67:
                  case 73:
                  case 79:
                  case 85:
                    this.game.subIndex = 0;
                    break;
                  case 68:
                  case 74:
                  case 80:
                  case 86:
                    this.game.subIndex = 1;
                    if (this.game.subIndex > maxTier) {
                      this.game.subIndex = maxTier;
                    }
                    break;
                  case 69:
                  case 75:
                  case 81:
                  case 87:
                    this.game.subIndex = 2;
                    if (this.game.subIndex > maxTier) {
                      this.game.subIndex = maxTier;
                    }
                    break;
                  case 70:
                  case 76:
                  case 82:
                  case 88:
                    this.game.subIndex = 3;
                    if (this.game.subIndex > maxTier) {
                      this.game.subIndex = maxTier;
                    }
                    break;
                  case 91:
                  case 97:
                  case 103:
                  case 109:
                    this.game.subIndex = 4;
                    if (this.game.subIndex > maxTier) {
                      this.game.subIndex = maxTier;
                    }
                    break;
                  case 92:
                  case 98:
                  case 104:
                  case 110:
                    this.game.subIndex = 5;
                    if (this.game.subIndex > maxTier) {
                      this.game.subIndex = maxTier;
                    }
                    break;
                  case 93:
                  case 99:
                  case 105:
                  case 111:
                    this.game.subIndex = 6;
                    if (this.game.subIndex > maxTier) {
                      this.game.subIndex = maxTier;
                    }
                    break;
                  case 94:
                  case 100:
                  case 106:
                  case 112:
                    this.game.subIndex = 7;
                    if (this.game.subIndex > maxTier) {
                      this.game.subIndex = maxTier;
                    }
                    break;
                  case 115:
                  case 121:
                  case 127:
                  case 133:
                    this.game.subIndex = 8;
                    if (this.game.subIndex > maxTier) {
                      this.game.subIndex = maxTier;
                    }
                    break;
                  case 116:
                  case 122:
                  case 128:
                  case 134:
                    this.game.subIndex = 9;
                    if (this.game.subIndex > maxTier) {
                      this.game.subIndex = maxTier;
                    }
                    break;
                  case 117:
                  case 123:
                  case 129:
                  case 135:
                    this.game.subIndex = 10;
                    if (this.game.subIndex > maxTier) {
                      this.game.subIndex = maxTier;
                    }
                    break;
                  case 118:
                  case 124:
                  case 130:
                  case 136:
                    // The twelfth entry skips the maxTier clamp and picks 11 directly. The
                    // exception is when the slot is maxSlot and topSlotValue differs from
                    // maxCounts[slot]; then it picks maxTier.
                    if (this.game.slot == this.game.maxSlot
                        && this.game.topSlotValue
                        != GameCanvas.maxCounts[this.game.slot]) {
                      this.game.subIndex = maxTier;
                    } else {
                      this.game.subIndex = 11;
                    }
                }

                // Entry 11 of a slot whose tier is not owned opens purchase dialog 2001 instead of
                // starting; the purchase itself is handled at the top of this method.
                if (this.game.subIndex == 11 && this.game.tierOwned[this.game.slot] == 0) {
                  this.game.dialogState = 2001;
                  this.game.subState = 0;
                  return;
                }

                // A tap outside the grid also reaches this point, with the subIndex already held,
                // and starts it. Starting stops sound, resets scrollX and records slot and entry
                // in lastSlot and lastSub, which the next visit to menu 20 compares against. The
                // save follows so the choice persists, and selection 1 is set last.
                this.game.stopSound();
                this.game.scrollX = 0;
                this.game.lastSlot = (byte) this.game.slot;
                this.game.lastSub = (byte) this.game.subIndex;
                this.game.saveGame();
                this.game.selection = 1;
                return;
              default:
                return;
              // Menu 30 shows four vendors in a two by two grid. Columns 1 to 2 and 3 to 4 of rows
              // 9 to 13 pick vendors 0 and 1, and the same columns of rows 14 to 18 pick vendors 2
              // and 3. A tap elsewhere keeps the current vendorIndex.
              case 30:
                switch (this.mappedKey) {
                  case 55:
                  case 56:
                  case 61:
                  case 62:
                  case 67:
                  case 68:
                  case 73:
                  case 74:
                  case 79:
                  case 80:
                    this.game.vendorIndex = 0;
                    break;
                  case 57:
                  case 58:
                  case 63:
                  case 64:
                  case 69:
                  case 70:
                  case 75:
                  case 76:
                  case 81:
                  case 82:
                    this.game.vendorIndex = 1;
                    break;
                  case 85:
                  case 86:
                  case 91:
                  case 92:
                  case 97:
                  case 98:
                  case 103:
                  case 104:
                  case 109:
                  case 110:
                    this.game.vendorIndex = 2;
                    break;
                  case 87:
                  case 88:
                  case 93:
                  case 94:
                  case 99:
                  case 100:
                  case 105:
                  case 106:
                  case 111:
                  case 112:
                    this.game.vendorIndex = 3;
                }

                // An unowned vendor n is offered for sale only if (n + 1) * 2 is at most maxSlot
                // and the tiers of slots 0 to (n + 1) * 2 - 1 are all owned. Vendor 1, for
                // instance, needs maxSlot of at least 4 and tierOwned[0] to tierOwned[3] set.
                // Passing opens purchase dialog 2002; failing opens 2004.
                if (this.game.vendorOwned[this.game.vendorIndex] == 0) {
                  boolean allOwned = false;
                  int requiredCount = (this.game.vendorIndex + 1) * 2;
                  if (requiredCount <= this.game.maxSlot) {
                    allOwned = true;

                    for (int index = 0; index < requiredCount; ++index) {
                      if (this.game.tierOwned[index] == 0) {
                        allOwned = false;
                        break;
                      }
                    }
                  }

                  if (allOwned) {
                    this.game.dialogState = 2002;
                  } else {
                    this.game.dialogState = 2004;
                  }

                  this.game.subState = 0;
                  return;
                }

                // An owned vendor starts with selection vendorIndex + 2, so vendors 0 to 3 map to
                // selections 2 to 5.
                this.game.selection = this.game.vendorIndex + 2;
                GameCanvas.requestScreen(4, false);
                return;
              // Menu 40 is a staged flow keyed on stage. Stage 0 lists 18 entries in pages of six,
              // 5 takes a yes or no and checks coins, 1 confirms the purchase, 4 lists the bought
              // entries, and 2 and 3 ignore taps. okIndex holds the entry that was current before
              // this tap, and row is choiceIndex / 6, which stage 4 also reuses.
              case 40:
                int okIndex = this.game.choiceIndex;
                int row = this.game.choiceIndex / 6;
                if (this.game.stage == 0) {
                  // In stage 0, six row bands over columns 1 to 4 pick entries 0 to 5 of the
                  // current page: rows 9 to 10, 11, 12 to 13, 14, 15 to 16 and 17 to 18. Tapping
                  // the entry that is already current acts like key code -6 through keyPressed;
                  // any other entry is only made current and redrawn.
                  switch (this.mappedKey) {
                    case 55:
                    case 56:
                    case 57:
                    case 58:
                    case 61:
                    case 62:
                    case 63:
                    case 64:
                      // For example, choiceIndex 8 gives row 1, so this band selects entry 6.
                      this.game.choiceIndex = row * 6;
                      if (okIndex == this.game.choiceIndex) {
                        this.game.keyPressed(-6);
                        return;
                      }

                      GameCanvas.requestScreen(3, false);
                      return;
                    default:
                      return;
                    case 67:
                    case 68:
                    case 69:
                    case 70:
                      this.game.choiceIndex = row * 6 + 1;
                      if (okIndex == this.game.choiceIndex) {
                        this.game.keyPressed(-6);
                        return;
                      }

                      GameCanvas.requestScreen(3, false);
                      return;
                    case 73:
                    case 74:
                    case 75:
                    case 76:
                    case 79:
                    case 80:
                    case 81:
                    case 82:
                      this.game.choiceIndex = row * 6 + 2;
                      if (okIndex == this.game.choiceIndex) {
                        this.game.keyPressed(-6);
                        return;
                      }

                      GameCanvas.requestScreen(3, false);
                      return;
                    case 85:
                    case 86:
                    case 87:
                    case 88:
                      this.game.choiceIndex = row * 6 + 3;
                      if (okIndex == this.game.choiceIndex) {
                        this.game.keyPressed(-6);
                        return;
                      }

                      GameCanvas.requestScreen(3, false);
                      return;
                    case 91:
                    case 92:
                    case 93:
                    case 94:
                    case 97:
                    case 98:
                    case 99:
                    case 100:
                      this.game.choiceIndex = row * 6 + 4;
                      if (okIndex == this.game.choiceIndex) {
                        this.game.keyPressed(-6);
                        return;
                      }

                      GameCanvas.requestScreen(3, false);
                      return;
                    case 103:
                    case 104:
                    case 105:
                    case 106:
                    case 109:
                    case 110:
                    case 111:
                    case 112:
                      this.game.choiceIndex = row * 6 + 5;
                      if (okIndex == this.game.choiceIndex) {
                        this.game.keyPressed(-6);
                        return;
                      }

                      GameCanvas.requestScreen(3, false);
                      return;
                    case 134:
                    case 140:
                    case 146:
                      // Column 2 of rows 22 to 24 moves back one page of six, wrapping over 18:
                      // entry 2 becomes -4 and then 14.
                      this.game.choiceIndex -= 6;
                      if (this.game.choiceIndex < 0) {
                        this.game.choiceIndex += 18;
                      }

                      GameCanvas.requestScreen(3, false);
                      return;
                    case 136:
                    case 142:
                    case 148:
                      // Column 4 of the same rows moves forward one page: entry 15 becomes 21 and
                      // wraps to 3.
                      this.game.choiceIndex += 6;
                      if (this.game.choiceIndex > 17) {
                        this.game.choiceIndex -= 18;
                      }

                      GameCanvas.requestScreen(3, false);
                      return;
                    case 138:
                    case 139:
                    case 144:
                    case 145:
                    case 150:
                    case 151:
                      // Columns 0 to 1 of rows 23 to 25 switch to the stage 4 list, calling
                      // sortEggs first and starting at entry 0.
                      this.game.sortEggs();
                      this.game.stage = 4;
                      this.game.choiceIndex = 0;
                      return;
                  }
                } else if (this.game.stage == 1) {
                  // Stage 1 reads yes from columns 1 to 2 and no from columns 3 to 4, over rows 16
                  // to 18. Other cells return and leave the stage as it is.
                  switch (this.mappedKey) {
                    case 97:
                    case 98:
                    case 103:
                    case 104:
                    case 109:
                    case 110:
                      this.game.confirmFlag = 0;
                      break;
                    case 99:
                    case 100:
                    case 105:
                    case 106:
                    case 111:
                    case 112:
                      this.game.confirmFlag = 1;
                      break;
                    default:
                      return;
                  }

                  // A no returns to the stage 0 list without buying anything.
                  if (this.game.confirmFlag != 0) {
                    this.game.stage = 0;
                    return;
                  }

                  // The buy is recorded in slot number slotCount with a timer of 30, and its price
                  // is then taken from coins, and slotCount then counts it. Nothing is checked
                  // against the array sizes, and coins were checked against the price when stage 5
                  // moved to stage 1.
                  GameCanvas.requestScreen(4, false);
                  this.game.sortEggs();
                  this.game.stage = 2;
                  this.game.slotChoices[this.game.slotCount] =
                      (byte) this.game.choiceIndex;
                  this.game.slotTimers[this.game.slotCount] =
                      30;
                  this.game.slotCount++;
                  this.game.coins -= GameCanvas.prices[this.game.choiceIndex];
                  this.game.saveGame();
                } else if (this.game.stage != 2 && this.game.stage != 3) {
                  // Stage 4 picks among the slotCount bought entries. Four row bands over columns
                  // 1 to 4 add offsets 0 to 3 to row * 4, and a pick counts only when that index
                  // is below slotCount. With slotCount 3 and row 0, rows 12 to 13 give index 2,
                  // while row 14 gives 3 and is ignored.
                  if (this.game.stage == 4) {
                    switch (this.mappedKey) {
                      case 55:
                      case 56:
                      case 57:
                      case 58:
                      case 61:
                      case 62:
                      case 63:
                      case 64:
                        // row << 2 equals row * 4.
                        if (this.game.slotCount > row << 2) {
                          this.game.choiceIndex = row << 2;
                          if (okIndex == this.game.choiceIndex) {
                            this.game.keyPressed(-6);
                            return;
                          }

                          GameCanvas.requestScreen(3, false);
                          return;
                        }
                        break;
                      case 67:
                      case 68:
                      case 69:
                      case 70:
                        if (this.game.slotCount > (row << 2) + 1) {
                          this.game.choiceIndex = (row << 2) + 1;
                          if (okIndex == this.game.choiceIndex) {
                            this.game.keyPressed(-6);
                            return;
                          }

                          GameCanvas.requestScreen(3, false);
                          return;
                        }
                        break;
                      case 73:
                      case 74:
                      case 75:
                      case 76:
                      case 79:
                      case 80:
                      case 81:
                      case 82:
                        if (this.game.slotCount > (row << 2) + 2) {
                          this.game.choiceIndex = (row << 2) + 2;
                          if (okIndex == this.game.choiceIndex) {
                            this.game.keyPressed(-6);
                            return;
                          }

                          GameCanvas.requestScreen(3, false);
                          return;
                        }
                        break;
                      case 85:
                      case 86:
                      case 87:
                      case 88:
                        if (this.game.slotCount > (row << 2) + 3) {
                          this.game.choiceIndex = (row << 2) + 3;
                          if (okIndex == this.game.choiceIndex) {
                            this.game.keyPressed(-6);
                            return;
                          }

                          GameCanvas.requestScreen(3, false);
                          return;
                        }
                        break;
                      default:
                        break;
                      case 134:
                      case 140:
                      case 146:
                        // The arrows work only when slotCount is at least 4. Column 2 of rows 22
                        // to 24 steps back four entries, wrapping by slotCount: with 6 entries,
                        // entry 1 becomes -3 and then 3.
                        if (this.game.slotCount >= 4) {
                          this.game.choiceIndex -= 4;
                          if (this.game.choiceIndex < 0) {
                            this.game.choiceIndex += this.game.slotCount;
                          }

                          GameCanvas.requestScreen(3, false);
                          return;
                        }
                        break;
                      case 135:
                      case 141:
                      case 147:
                        // Column 3 steps forward four: with 6 entries, entry 3 becomes 7, which is
                        // above 5, and wraps to 1.
                        if (this.game.slotCount >= 4) {
                          this.game.choiceIndex += 4;
                          if (this.game.choiceIndex > this.game.slotCount - 1) {
                            this.game.choiceIndex -= this.game.slotCount;
                          }

                          GameCanvas.requestScreen(3, false);
                          return;
                        }
                    }
                  } else if (this.game.stage == 5) {
                    // Stage 5 sets confirmFlag to 0 for columns 1 to 2 and to 1 for columns 3 to
                    // 4, over rows 19 to 21. Any other cell leaves confirmFlag as it was and still
                    // acts on it below.
                    switch (this.mappedKey) {
                      case 115:
                      case 116:
                      case 121:
                      case 122:
                      case 127:
                      case 128:
                        this.game.confirmFlag = 0;
                        break;
                      case 117:
                      case 118:
                      case 123:
                      case 124:
                      case 129:
                      case 130:
                        this.game.confirmFlag = 1;
                    }

                    // A yes moves to stage 1 only if coins cover prices[choiceIndex], otherwise to
                    // stage 3. confirmFlag is cleared so stage 1 starts with 0.
                    if (this.game.confirmFlag == 0) {
                      if (this.game.coins
                          < GameCanvas.prices[this.game.choiceIndex]) {
                        this.game.stage = 3;
                      } else {
                        this.game.stage = 1;
                        this.game.confirmFlag = 0;
                      }
                    } else {
                      // A no returns to the stage 0 list.
                      this.game.stage = 0;
                    }
                  }
                }

                return;
            }
          }
          return;
        // Screen 1 passes the cell to dispatchKey while a level exists; with no level the tap is
        // dropped.
        case 1:
          if (this.game.level != null) {
            this.dispatchKey(this.mappedKey);
            return;
          }
          break;
        // Screens 2 and 5 ignore taps.
        case 2:
          return;
        // On screen 3 every cell acts like key code -5.
        case 3:
          this.game.keyPressed(-5);
          return;
        case 4:
          // Five bands of 12 cells, rows 6 to 20, columns 1 to 4, set language to 0 to 4 and then
          // move to screen 5.
          switch (this.mappedKey) {
            case 37:
            case 38:
            case 39:
            case 40:
            case 43:
            case 44:
            case 45:
            case 46:
            case 49:
            case 50:
            case 51:
            case 52:
              GameTables.language = 0;
              this.game.setScreen(5, true);
              return;
            case 55:
            case 56:
            case 57:
            case 58:
            case 61:
            case 62:
            case 63:
            case 64:
            case 67:
            case 68:
            case 69:
            case 70:
              GameTables.language = 1;
              this.game.setScreen(5, true);
              return;
            case 73:
            case 74:
            case 75:
            case 76:
            case 79:
            case 80:
            case 81:
            case 82:
            case 85:
            case 86:
            case 87:
            case 88:
              GameTables.language = 2;
              this.game.setScreen(5, true);
              return;
            case 91:
            case 92:
            case 93:
            case 94:
            case 97:
            case 98:
            case 99:
            case 100:
            case 103:
            case 104:
            case 105:
            case 106:
              GameTables.language = 3;
              this.game.setScreen(5, true);
              return;
            case 109:
            case 110:
            case 111:
            case 112:
            case 115:
            case 116:
            case 117:
            case 118:
            case 121:
            case 122:
            case 123:
            case 124:
              GameTables.language = 4;
              this.game.setScreen(5, true);
              return;
            default:
              return;
          }
        case 5:
          return;
      }

      return;
    }
  }

  /**
   * Serves the help screen for both menu 12 and pause overlay 1, switching on helpState. At 0,
   * three bands over columns 1 to 4 (rows 11 to 13, 15 to 17 and 19 to 21) choose helpSection 0 to
   * 2, then helpState moves to 1 at page 0. At 1 the pages turn. Taps between the bands are
   * ignored, and so is any helpState above 1.
   */
  private void handleSelect(int key) {
    if (this.game.helpState == 0) {
      switch (key) {
        case 67:
        case 68:
        case 69:
        case 70:
        case 73:
        case 74:
        case 75:
        case 76:
        case 79:
        case 80:
        case 81:
        case 82:
          this.game.helpSection = 0;
          break;
        case 91:
        case 92:
        case 93:
        case 94:
        case 97:
        case 98:
        case 99:
        case 100:
        case 103:
        case 104:
        case 105:
        case 106:
          this.game.helpSection = 1;
          break;
        case 115:
        case 116:
        case 117:
        case 118:
        case 121:
        case 122:
        case 123:
        case 124:
        case 127:
        case 128:
        case 129:
        case 130:
          this.game.helpSection = 2;
          break;
        default:
          return;
      }

      this.game.helpState = 1;
      this.game.helpPage = 0;
      GameCanvas.requestScreen(4, false);
    } else if (this.game.helpState == 1) {
      // Left half of a row pages back, right half pages forward
      switch (key % 6) {
        case 0:
        case 1:
        case 2:
          // key % 6 is the column whatever the row. helpPage cycles through 0 to 2, so going back
          // from page 0 lands on 2 and going forward from 2 lands on 0; no redraw is requested.
          --this.game.helpPage;
          if (this.game.helpPage < 0) {
            this.game.helpPage = 2;
          }
          break;
        case 3:
        case 4:
        case 5:
          ++this.game.helpPage;
          if (this.game.helpPage > 2) {
            this.game.helpPage = 0;
          }
      }
    }
  }

  /**
   * Handles menu 13. With toggleState 0, four bands over columns 1 to 4 (rows 11 to 13, 14 to 16,
   * 17 to 19 and 20 to 22) set modeKind 0 to 3 and step the matching setting; the last band opens
   * a confirmation instead. With toggleState 1 that confirmation takes a yes or no.
   */
  private void handleOptionKey(int key) {
    if (this.game.toggleState == 0) {
      switch (key) {
        case 67:
        case 68:
        case 69:
        case 70:
        case 73:
        case 74:
        case 75:
        case 76:
        case 79:
        case 80:
        case 81:
        case 82:
          this.game.modeKind = 0;
          // language only steps when GameTables.maxLevel is 6; for any other value this band just
          // sets modeKind. It wraps from 4 to 0.
          if (GameTables.maxLevel == 6) {
            ++GameTables.language;
            if (GameTables.language > 4) {
              GameTables.language = 0;
              return;
            }
          }
          break;
        case 85:
        case 86:
        case 87:
        case 88:
        case 91:
        case 92:
        case 93:
        case 94:
        case 97:
        case 98:
        case 99:
        case 100:
          // speedIndex steps up through 0 to 5, so 5 wraps to 0.
          this.game.modeKind = 1;
          ++GameTables.speedIndex;
          if (GameTables.speedIndex > 5) {
            GameTables.speedIndex = 0;
            return;
          }
          break;
        case 103:
        case 104:
        case 105:
        case 106:
        case 109:
        case 110:
        case 111:
        case 112:
        case 115:
        case 116:
        case 117:
        case 118:
          this.game.modeKind = 2;
          // scoreBonus steps down through 0 to 4, so 0 wraps to 4.
          --GameTables.scoreBonus;
          if (GameTables.scoreBonus < 0) {
            GameTables.scoreBonus = 4;
            return;
          }
          break;
        case 121:
        case 122:
        case 123:
        case 124:
        case 127:
        case 128:
        case 129:
        case 130:
        case 133:
        case 134:
        case 135:
        case 136:
          this.game.modeKind = 3;
          // The fourth band changes no setting; it only opens the confirmation that the
          // toggleState 1 branch reads.
          this.game.toggleState = 1;
          this.game.toggleTimer = 1;
          GameCanvas.requestScreen(4, false);
      }
    } else if (this.game.toggleState == 1) {
      switch (key) {
        // Yes is columns 1 to 2 of rows 20 to 23. It closes the confirmation, redraws and calls
        // resetSave, in that order. No, at columns 3 to 4 of the same rows, only closes it.
        case 121:
        case 122:
        case 127:
        case 128:
        case 133:
        case 134:
        case 139:
        case 140:
          this.game.toggleState = 0;
          GameCanvas.requestScreen(4, false);
          this.game.resetSave();
          return;
        case 123:
        case 124:
        case 129:
        case 130:
        case 135:
        case 136:
        case 141:
        case 142:
          this.game.toggleState = 0;
          return;
      }
    }

  }

  /**
   * Handles menu 14 while bonusState is 0. Columns 2 to 4 of rows 11 to 14 choose bonusKind 0, the
   * same columns of rows 17 to 20 choose 1, and any tap then sets bonusState to 2 for kind 0 or 1
   * for kind 1. A tap outside both bands keeps the previous bonusKind, 0 on entry from menu 10, so
   * it gives bonusState 2. Once bonusState is nonzero, taps are ignored.
   */
  private void handleToggleKey(int key) {
    if (this.game.bonusState == 0) {
      switch (key) {
        case 68:
        case 69:
        case 70:
        case 74:
        case 75:
        case 76:
        case 80:
        case 81:
        case 82:
        case 86:
        case 87:
        case 88:
          this.game.bonusKind = 0;
          break;
        case 104:
        case 105:
        case 106:
        case 110:
        case 111:
        case 112:
        case 116:
        case 117:
        case 118:
        case 122:
        case 123:
        case 124:
          this.game.bonusKind = 1;
      }

      if (this.game.bonusKind == 0) {
        this.game.bonusState = 2;
      } else {
        this.game.bonusState = 1;
      }
    }

  }

  /**
   * Routes a gameplay cell: an open overlay numbered 0 to 3 consumes it, otherwise levelId
   * decides. In this class it is called only from the screen 1 branch of handleTouch.
   */
  private void dispatchKey(int key) {
    // Every call writes the cell number to standard output.
    System.out.println("Touch.Touch_keyGame() = " + key);
    // While an overlay is open (overlay 0 or above), taps go to it and not to gameplay. overlay
    // 0 is the pause list, 1 help, 2 settings and 3 quit confirmation, as the cases below set
    // them.
    if (this.game.level.overlay >= 0) {
      switch (this.game.level.overlay) {
        // The pause list has four choices in columns 2 to 3, at rows 10 to 12, 13 to 15, 16 to 18
        // and 19 to 21; they are recorded as pauseChoice 0 to 3.
        case 0:
          switch (key) {
            case 62:
            case 63:
            case 68:
            case 69:
            case 74:
            case 75:
              this.game.level.pauseChoice = 0;
              // The first entry closes the overlay by setting overlay to -1.
              this.game.level.overlay = -1;
              return;
            case 80:
            case 81:
            case 86:
            case 87:
            case 92:
            case 93:
              this.game.level.pauseChoice = 1;
              // Settings opens with settingChoice 0, so the arrow cells adjust speed until the
              // score band is tapped.
              this.game.level.overlay = 2;
              this.game.level.settingChoice = 0;
              GameCanvas.requestScreen(4, false);
              return;
            case 98:
            case 99:
            case 104:
            case 105:
            case 110:
            case 111:
              this.game.level.pauseChoice = 2;
              this.game.level.overlay = 1;
              // Help inside a level shares the menu help fields, so helpState and helpSection are
              // reset and the help text reloaded, as menu 10 does before opening menu 12.
              this.game.helpState = 0;
              this.game.helpSection = 0;
              GameCanvas.loadHelpText(GameTables.language);
              GameCanvas.requestScreen(4, false);
              return;
            case 116:
            case 117:
            case 122:
            case 123:
            case 128:
            case 129:
              this.game.level.pauseChoice = 3;
              this.game.subState = 1;
              this.game.level.overlay = 3;
              GameCanvas.requestScreen(4, false);
              return;
            default:
              return;
          }
        case 1:
          // Help taps go through handleSelect, as they do in menu 12.
          this.handleSelect(key);
          return;
        case 2:
          // Rows 12 to 15 of columns 1 to 4 pick speed and step it up, wrapping 5 to 0. Rows 16 to
          // 19 pick score and step it down, wrapping 0 to 4. Neither band requests a redraw.
          switch (key) {
            case 73:
            case 74:
            case 75:
            case 76:
            case 79:
            case 80:
            case 81:
            case 82:
            case 85:
            case 86:
            case 87:
            case 88:
            case 91:
            case 92:
            case 93:
            case 94:
              // settingChoice records which setting, speed (0) or score (1), the arrow cells below
              // will change.
              this.game.level.settingChoice = 0;
              ++GameTables.speedIndex;
              if (GameTables.speedIndex > 5) {
                GameTables.speedIndex = 0;
              }
              return;
            case 97:
            case 98:
            case 99:
            case 100:
            case 103:
            case 104:
            case 105:
            case 106:
            case 109:
            case 110:
            case 111:
            case 112:
            case 115:
            case 116:
            case 117:
            case 118:
              this.game.level.settingChoice = 1;
              --GameTables.scoreBonus;
              if (GameTables.scoreBonus < 0) {
                GameTables.scoreBonus = 4;
              }
              return;
            default:
              break;
          }

          // The arrow cells are columns 2 and 3 of rows 22 to 24, applied to the setting
          // settingChoice names. For speed, column 2 steps down and column 3 steps up, each
          // wrapping within 0 to 5 and redrawn with requestScreen(3, false).
          if (this.game.level.settingChoice == 0) {
            switch (key) {
              case 134:
              case 140:
              case 146:
                --GameTables.speedIndex;
                if (GameTables.speedIndex < 0) {
                  GameTables.speedIndex = 5;
                }

                GameCanvas.requestScreen(3, false);
                return;
              case 135:
              case 141:
              case 147:
                ++GameTables.speedIndex;
                if (GameTables.speedIndex > 5) {
                  GameTables.speedIndex = 0;
                }

                GameCanvas.requestScreen(3, false);
                return;
            }
          }

          // For score the directions are reversed: column 2 raises scoreBonus and column 3 lowers
          // it, wrapping within 0 to 4, with no redraw request.
          if (this.game.level.settingChoice == 1) {
            switch (key) {
              case 134:
              case 140:
              case 146:
                ++GameTables.scoreBonus;
                if (GameTables.scoreBonus > 4) {
                  GameTables.scoreBonus = 0;
                  return;
                }
                break;
              case 135:
              case 141:
              case 147:
                --GameTables.scoreBonus;
                if (GameTables.scoreBonus < 0) {
                  GameTables.scoreBonus = 4;
                  return;
                }
            }
          }

          return;
        case 3:
          // The leave cells are columns 1 to 2 of rows 15 to 18, and the stay cells are columns 3
          // to 4 of the same rows.
          switch (key) {
            case 91:
            case 92:
            case 97:
            case 98:
            case 103:
            case 104:
            case 109:
            case 110:
              // Leaving the level goes to scene 5 of screen 0. Staying returns to the pause list
              // (overlay 0).
              this.game.subState = 0;
              this.game.sceneIndex = 5;
              this.game.setScreen(0, true);
              return;
            case 93:
            case 94:
            case 99:
            case 100:
            case 105:
            case 106:
            case 111:
            case 112:
              this.game.subState = 1;
              this.game.level.overlay = 0;
              return;
            default:
              return;
          }
      }
    }

    // A tap reaches this switch when overlay is below 0 or outside 0 to 3. Level 1001 with no
    // overlay is handled by coordinates in handleTouch, so it does nothing here. Levels other than
    // 1001 and 1005 ignore taps.
    switch (this.game.level.levelId) {
      case 1001:
        return;
      case 1005:
        // Level 1005 passes the tap to handleStartKey when mode is 1, whatever facing holds. In
        // any other mode it does so only when facing is not -1.
        if (this.game.level.mode == 1) {
          this.handleStartKey(key);
          return;
        } else {
          if (this.game.level.facing == -1) {
            return;
          }

          this.handleStartKey(key);
          return;
        }
      default:
    }
  }

  /**
   * Offers two choices to level 1005. Columns 1 to 4 of rows 15 to 17 set facing 0, clear
   * openingTicks and switch levelId to 1060. Columns 1 to 4 of rows 19 to 21 set facing 1 and
   * leave for scene 5 of screen 0, stopping sound after the screen change. Other cells do nothing.
   */
  private void handleStartKey(int key) {
    switch (key) {
      case 91:
      case 92:
      case 93:
      case 94:
      case 97:
      case 98:
      case 99:
      case 100:
      case 103:
      case 104:
      case 105:
      case 106:
        this.game.level.facing = 0;
        this.game.level.openingTicks = 0;
        this.game.level.levelId = 1060;
        return;
      case 115:
      case 116:
      case 117:
      case 118:
      case 121:
      case 122:
      case 123:
      case 124:
      case 127:
      case 128:
      case 129:
      case 130:
        this.game.level.facing = 1;
        this.game.sceneIndex = 5;
        this.game.setScreen(0, true);
        this.game.stopSound();
        return;
      default:
    }
  }
}
