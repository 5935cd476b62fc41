/*
 * Calls private game rules by reflection on a game sitting at its title. Each test runs inside one
 * Host.ui call, so no frame runs between the setup and the checks. Tests overwrite the map,
 * scroll, score and enemy slots directly, then clear the enemy slots they used, since the same
 * game serves the whole class.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, called on the event thread of a game waiting on its title. */
public class RulesTest {
    @BeforeClass
    public static void title() {
        Host.toTitle();
    }

    /**
     * Int arguments box to Integer, and Host.call passes them on as int.
     */
    private static int[] velocity(int fromX, int fromY, int toX, int toY, int speed) {
        return (int[]) Host.call("computeVelocity", fromX, fromY, toX, toY, speed);
    }

    @Test
    public void computeVelocityMovesNineUnitsASpeedStepOnTheLongerAxis() {
        // The expected values show the short axis scaled as 9 times short over long, truncated,
        // then multiplied by speed: 9 × 50 / 100 is 4, and 4 times 2 is 8, not 9.
        assertArrayEquals(new int[] {18, 8}, velocity(0, 0, 100, 50, 2));
        assertArrayEquals("toward smaller x and y", new int[] {-9, -4}, velocity(100, 50, 0, 0, 1));
        assertArrayEquals("y the longer axis", new int[] {3, -9}, velocity(0, 0, 30, -90, 1));
        assertArrayEquals("equal gaps", new int[] {-36, -36}, velocity(10, 10, 0, 0, 4));
        assertArrayEquals("on the target: diagonal, no division by zero", new int[] {9, 9}, velocity(5, 5, 5, 5, 1));
    }

    /**
     * canMove takes no arguments, so the position and move go in through the player fields first.
     */
    private static boolean canMove(int x, int y, int dx, int dy) {
        Host.set("playerX", x);
        Host.set("playerY", y);
        Host.set("moveX", dx);
        Host.set("moveY", dy);
        return (Boolean) Host.call("canMove");
    }

    @Test
    public void canMoveProbesTheTileThreePixelsBelowTheTargetAndLiveCrates() {
        Host.ui(() -> {
            // This is a blank map of 16 columns by 40 rows, and the column is x / 80, so x 280 is
            // column 3 and 440 is column 5.
            GameScreen.mapTiles = new byte[16][40];
            GameScreen.scroll = 80; // the view starts at row 10
            Arrays.fill(GameScreen.enemyAlive, false);
            GameScreen.mapTiles[3][15] = 1;
            GameScreen.mapTiles[4][15] = 2;
            GameScreen.mapTiles[5][15] = 14; // a building tile that can be walked on
            // rows are (y + 30) / 10 + 80 >> 3: y 370 probes row 15, y 360 row 14
            assertTrue(canMove(200, 360, 0, 0));
            assertFalse("collision 1", canMove(280, 370, 0, 0));
            assertFalse("collision 2", canMove(360, 370, 0, 0));
            assertTrue("collision 0", canMove(440, 370, 0, 0));
            // Moving 360 + 10 probes row 15 in column 4, which holds tile 2.
            assertFalse("the move is probed", canMove(360, 360, 0, 10));
            // 200 + 160 is 360, which is column 4, with tile 2 in row 15.
            assertFalse("x too", canMove(200, 370, 160, 0));

            Host.call("spawnEnemy", 2, 8, 4); // a crate at 640, 320
            // 500 is 140 from the crate at 640, while 480 is exactly 160 away and passes, so only
            // gaps under 160 block.
            assertFalse("a crate within 160 units", canMove(500, 320, 0, 0));
            assertTrue("but not beyond", canMove(480, 320, 0, 0));
            GameScreen.enemyHealth[0] = 0;
            assertTrue("a broken crate", canMove(500, 320, 0, 0));
            GameScreen.enemyType[0] = 1;
            GameScreen.enemyHealth[0] = 1;
            assertTrue("other enemies do not block", canMove(500, 320, 0, 0));
            // Frees slot 0 for the other tests.
            GameScreen.enemyAlive[0] = false;
        });
    }

    @Test
    public void addScoreAwardsOneLifePerThresholdAtMostOnceACallAndCapsTheScore() {
        // Resets lives, score, high score and the threshold index so that the first threshold is
        // 30000 again.
        Host.ui(() -> {
            int[] powerUps = (int[]) Host.get("powerUps");
            powerUps[0] = 2;
            GameScreen.score = 0;
            Host.set("highScore", 0);
            Host.set("extraLifeIndex", 0);
            Host.call("addScore", 29999);
            assertEquals(2, powerUps[0]);
            Host.call("addScore", 1);
            assertEquals("30000", 3, powerUps[0]);
            // 30000 + 200000 = 230000 passes both 100000 and 200000, yet the call grants one life;
            // the next call grants the other.
            Host.call("addScore", 200000);
            assertEquals("past 100000 and 200000 in one call: one life", 4, powerUps[0]);
            Host.call("addScore", 1);
            assertEquals("200000 is still owed", 5, powerUps[0]);
            assertEquals(230001, Host.get("highScore"));
            GameScreen.score = 99999990;
            // 99999990 + 100 would be 100000090, so it is held at 99999999.
            Host.call("addScore", 100);
            assertEquals(99999999, GameScreen.score);
        });
    }

    /** An enemy of the type in slot 0 with the health given, then one hit on it. */
    private static void hit(int type, int health) {
        // Clearing every slot makes the spawn take slot 0.
        Arrays.fill(GameScreen.enemyAlive, false);
        Host.call("spawnEnemy", type, 4, 2);
        GameScreen.enemyHealth[0] = health;
        Host.call("damageEnemy", 0);
    }

    @Test
    public void damageEnemyPaysByTypeOnTheKillAndACrateRollsItsDrop() {
        Host.ui(() -> {
            Arrays.fill(GameScreen.popupActive, false);
            Host.set("playerDying", false);
            GameScreen.score = 0;
            hit(9, 1);
            assertEquals("type 9", 3000, GameScreen.score);
            hit(2, 4);
            assertEquals("a hit short of the kill pays nothing", 3000, GameScreen.score);
            assertEquals(3, GameScreen.enemyHealth[0]);

            // Each pair is a roll and the popup kind it should drop, with -1 for none.
            int[][] rolls = {{10, -1}, {30, 1}, {45, 2}, {55, 3}, {65, 4}, {75, 6}, {85, 0}, {98, 5}};
            for (int[] r : rolls) {
                Arrays.fill(GameScreen.popupActive, false);
                Host.roll(r[0]);
                hit(2, 1);
                assertEquals("roll " + r[0], r[1], GameScreen.popupActive[0] ? GameScreen.popupKind[0] : -1);
            }
            // 3000 from the type 9 kill plus 8 crates at 50 each gives 3400.
            assertEquals("50 a crate", 3000 + rolls.length * 50, GameScreen.score);

            Host.set("playerDying", true);
            hit(1, 1);
            // Health stays at 1 because damage is ignored while playerDying is set.
            assertEquals("no hits while dying", 1, GameScreen.enemyHealth[0]);
            Host.set("playerDying", false);
            // Cleans up so later tests start with no live enemies or popups.
            Arrays.fill(GameScreen.enemyAlive, false);
            Arrays.fill(GameScreen.popupActive, false);
        });
    }

    @Test
    public void wrapTextBreaksAtSpacesUnderTheWidthAndAtNewlines() {
        // wrapText fills a buffer the title's paint shares, so it runs between frames too
        Host.ui(() -> {
            Font font = Font.getFont(0, 0, 0);
            String text = ((String[]) Host.get("strings"))[45];
            // 210 is the width limit, in pixels of the default font.
            String[] lines = (String[]) Host.call("wrapText", text, 210);
            assertTrue(lines.length > 1);
            for (String line : lines) {
                assertTrue(line, font.stringWidth(line) < 210);
            }
            // Joining with single spaces gives back the text only if each break takes the place of
            // exactly one space.
            assertEquals("no word lost", text, String.join(" ", lines));
            // A newline breaks the line even where both words would fit.
            assertArrayEquals(new String[] {"one two", "three"}, (String[]) Host.call("wrapText", "one two\nthree", 210));
            assertArrayEquals(new String[] {"short"}, (String[]) Host.call("wrapText", "short", 210));
        });
    }
}
