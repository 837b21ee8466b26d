/**
 * Holds the game's constant tables and its shared mutable state as static fields, which other
 * classes read and write directly because there are no methods. Most per-level tables have nine
 * rows, one for each entry of levelDistances. The rows of pieceCounts, scores and durations at the
 * same index have equal lengths (2, 4, 9, 6, 11, 11, 11, 6, 15), so one index walks all three
 * together. Nothing here resets the mutable fields, so each keeps its initializer value only until
 * another class assigns it.
 */
public final class GameTables {
   static final int[] levelDistances = new int[]{800, 1200, 1600, 2000, 2400, 2800, 3200, 3600, 4000};
   static final int[] bonusDistances = new int[]{2000, 4000, 6000, 8000};
   /**
    * One entry per level, matching the nine rows of levelDistances.
    */
   static final int[] tiers = new int[]{1, 2, 2, 3, 3, 3, 3, 3, 5};
   static final int[] weights = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1};
   /**
    * new int[2] is {0, 0}, which gives row 0 the same length of two as row 0 of scores and
    * durations.
    */
   static final int[][] pieceCounts = new int[][]{new int[2], new int[]{1, 1, 0, 0}, new int[]{1, 1, 1, 1, 1, 1, 1, 0, 0}, new int[]{2, 2, 1, 1, 0, 0}, new int[]{2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0}, new int[]{1, 1, 1, 1, 1, 1, 1, 2, 2, 0, 0}, new int[]{2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0}, new int[]{2, 2, 1, 1, 0, 0}, new int[]{4, 4, 4, 4, 4, 4, 4, 3, 3, 2, 2, 1, 1, 0, 0}};
   static final int[][] scores = new int[][]{new int[]{0, 350}, new int[]{0, 350, 0, 350}, new int[]{0, 100, 200, 300, 400, 500, 600, 0, 350}, new int[]{0, 350, 0, 350, 0, 350}, new int[]{0, 100, 200, 300, 400, 500, 600, 0, 350, 0, 350}, new int[]{0, 100, 200, 300, 400, 500, 600, 0, 350, 0, 350}, new int[]{0, 100, 200, 300, 400, 500, 600, 0, 350, 0, 350}, new int[]{0, 570, 0, 570, 0, 570}, new int[]{0, 100, 200, 300, 400, 500, 600, 0, 350, 0, 330, 0, 350, 0, 350}};
   static final int[][] durations = new int[][]{new int[]{30, 30}, new int[]{20, 20, 110, 110}, new int[]{0, 0, 0, 0, 0, 0, 0, 90, 90}, new int[]{0, 0, 27, 27, 5, 5}, new int[]{55, 55, 55, 55, 55, 55, 55, 85, 85, 105, 105}, new int[]{70, 70, 70, 70, 70, 70, 70, 40, 40, 90, 90}, new int[]{0, 0, 0, 0, 0, 0, 0, 80, 80, 120, 120}, new int[]{0, 0, 50, 50, 25, 25}, new int[]{0, 0, 0, 0, 0, 0, 0, 10, 10, 90, 90, 80, 80, 70, 70}};
   /**
    * Row 7 has one entry, while every other row has two; bonuses and gaps follow the same shape,
    * so code that reads index 1 of row 7 would go out of bounds.
    */
   static final int[][] slots = new int[][]{new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[1], new int[2]};
   static final int[][] bonuses = new int[][]{new int[]{0, 350}, new int[]{0, 350}, new int[]{0, 350}, new int[]{0, 350}, new int[]{0, 350}, new int[]{0, 350}, new int[]{0, 350}, new int[1], new int[]{0, 350}};
   static final int[][] gaps = new int[][]{{3, 3}, {40, 40}, {30, 30}, {25, 25}, {100, 100}, {30, 30}, {5, 5}, {55}, {25, 25}};
   static final int[] palette = new int[]{7712719, 14539184, 11193582, 16777215, 16637641, 16777215, 10003627, 13951978, 2895151};
   static final int[] altPalette = new int[]{6178089, 14600059, 9025509, 2633800, 16041063, 10851954, 6320248, 5004924, 2697502};
   /**
    * Ten rows of seven entries, one row more than the per-level tables.
    */
   static final int[][] offsets = new int[][]{{-5, -6, -7, -1, -2, -3, -4}, {-20, -21, -22, -1, -6, -2, -5}, {20, 21, 22, 1, 6, 2, 5}, {-26, -1, -4, -59, -60, -61, -62}, {-5, -6, -7, -1, -2, -3, -4}, {-5, -202, -203, -1, -2, -3, -4}, {-5, -21, -22, -1, -2, -3, -4}, {-5, -10, -11, -1, -2, -3, -4}, {8, 21, 22, 1, 6, 2, 5}, {-5, -7, -6, -1, -2, -3, -4}};
   static int currentLevel = 0;
   /**
    * Six, while the per-level tables have nine rows.
    */
   static int maxLevel = 6;
   /**
    * -1 means no language has been chosen yet.
    */
   static int language = -1;
   static String label;
   static int tick;
   static int pendingAction = -1;
   static boolean paused;
   static int speedIndex = 0;
   static int scoreBonus = 0;
   static final int[] thresholds = new int[]{50, 60, 70, 80, 90};
   /**
    * Sixteen byte rows of varying length; only the first and the tenth contain values above 7.
    */
   static final byte[][] levelMaps = new byte[][]{new byte[]{30, 10, 10, 10, 11, 30, 30, 30, 30, 30, 12, 12, 12, 12, 30, 13, 13, 13, 13, 1, 0, 6, 0, 6, 0, 7, 5, 1, 6, 1, 0, 5, 0, 6, 7, 5, 1, 0, 6, 0, 0, 5}, new byte[]{0, 5, 0, 7}, new byte[]{1, 5, 1}, new byte[]{6, 0, 7}, new byte[]{0, 5, 1, 6, 0, 6, 0}, new byte[]{0, 5}, new byte[]{5, 0, 6, 1, 7}, new byte[]{0, 6}, new byte[]{1, 5, 1}, new byte[]{0, 0, 0, 0, 5, 1, 0, 6, 7, 20, 30, 30, 30}, new byte[]{5, 1, 7}, new byte[]{1, 5}, new byte[]{1, 5}, new byte[]{6, 0, 7, 0}, new byte[]{0, 6, 1, 6}, new byte[]{0, 7, 0, 7}};
   static final byte[] typeCodes = new byte[]{4, 3, 3, 7, 2, 5, 2, 3, 0, 3, 2, 2, 4, 4, 4};
   static final byte[] spawnPattern = new byte[]{6, 6, 0, 5, 1, 6, 6, 1, 7, 6, 7, 5, 0, 5, 6, 6, 6, 6, 0, 5, 6, 7, 1, 0, 6, 6, 6, 7, 0, 5, 0, 7, 6, 6, 5, 6, 7, 0, 6, 6, 6, 6, 0, 7, 0, 6, 7, 0, 6, 6, 6};
   static int cursor;
   /**
    * Nine rows of twelve entries each, one row per level.
    */
   static final int[][] layouts = new int[][]{new int[]{24, 123, 123, 210, 132, 189, 162, 0, 0, 0, 0, 510}, new int[]{165, 198, 408, 171, 162, 279, 159, 183, 84, 0, 0, 123}, new int[]{72, 69, 78, 333, 153, 234, 111, 294, 318, 279, 0, 225}, new int[]{285, 222, 156, 267, 84, 156, 327, 207, 0, 0, 0, 399}, new int[]{330, 81, 153, 96, 420, 129, 327, 57, 357, 177, 0, 228}, new int[]{264, 120, 156, 528, 75, 159, 249, 138, 261, 240, 213, 36}, new int[]{120, 171, 204, 357, 93, 300, 408, 306, 114, 240, 324, 342}, new int[]{294, 339, 408, 219, 273, 390, 297, 420, 174, 213, 276, 261}, new int[]{156, 207, 147, 327, 147, 387, 210, 327, 426, 264, 132, 213}};
   static int jumpZone = 3;
   static int touchX;
   static int touchY;
   static int combo;
   static int multiplier;

}
