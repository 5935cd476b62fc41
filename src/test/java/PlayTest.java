/*
 * Plays level 1 from the title and checks the intro, the start of play, movement against rocks,
 * the fire directions, the first crate, a death with respawn, and a game over that keeps the high
 * score. Tests jump stateTimer, scroll and the player position on the event thread instead of
 * waiting or steering. They read results through Host's reflection and pixel counts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {
    private static final int PLAYER_BLUE = 0x285ae6;

    @Test
    public void fireOnStartLoadsTheLevelShowsTheIntroThenPlay() {
        Host.toTitle();
        Host.press(Host.FIRE);
        Host.waitFor("the level intro", () -> Host.state() == 3, 10000);
        assertEquals(1, Host.get("levelNumber"));
        // mapTiles is indexed by column then row, so level 1 has 210 rows.
        assertEquals(210, GameScreen.mapTiles[0].length);
        assertNotNull("the level banner", Host.get("bannerImage"));
        // Stepping stateTimer to 40 moves the intro on to where the banner is drawn, and 119 later
        // ends it.
        Host.ui(() -> Host.set("stateTimer", 40));
        Host.frames(2);
        assertTrue("the banner", Host.count(0x1e1e8c) > 0);
        assertTrue("boss name, title and target under it", Host.count(0xffff00, 90, 200) > 0);

        Host.ui(() -> Host.set("stateTimer", 119));
        Host.waitFor("play", () -> Host.state() == 4, 5000);
        assertTrue("get ready first", (Boolean) Host.get("readyPhase"));
        // Scroll counts 8 per row, so 194 rows down is 1552, which leaves the last 16 rows in
        // view.
        assertEquals("the bottom of the map", (210 - 16) << 3, GameScreen.scroll);
        assertEquals(480, Host.get("playerX"));
        assertEquals(960, Host.get("playerY"));
        assertEquals("two spare lives", 2, ((int[]) Host.get("powerUps"))[0]);
        Host.waitFor("the end of the ready message", () -> !(Boolean) Host.get("readyPhase"), 5000);
        Host.frames(2);
        assertTrue("the player is drawn", Host.count(PLAYER_BLUE) > 0);
    }

    @Test
    public void theKeypadMovesThePlayerInEightDirectionsAndRocksBlock() {
        Host.newGame();
        // Each entry is a key, then the expected sign of the change in x and in y.
        int[][] moves = {
            {'2', 0, -1}, {'8', 0, 1}, {'4', -1, 0}, {'6', 1, 0}, {'1', -1, -1}, {'3', 1, -1}, {'7', -1, 1}, {'9', 1, 1}
        };
        for (int[] move : moves) {
            Host.ui(() -> {
                Host.set("playerX", 480);
                Host.set("playerY", 800);
            });
            Host.hold(move[0], 3);
            int x = (Integer) Host.get("playerX");
            int y = (Integer) Host.get("playerY");
            // Only the sign is checked, so any step size passes.
            assertEquals("key " + (char) move[0] + " x", move[1], Integer.signum(x - 480));
            assertEquals("key " + (char) move[0] + " y", move[2], Integer.signum(y - 800));
        }

        // level 1 has rocks in columns 0-3 and 10-15 of row 185; put the player just below them
        Host.ui(() -> {
            // 180 << 3 is 1440, which puts row 180 at the top of the view.
            GameScreen.scroll = 180 << 3;
            Host.set("playerX", 120);
            Host.set("playerY", 500);
        });
        // Ten frames of '2' move the player up toward row 185.
        Host.hold('2', 10);
        assertTrue("the rock stops the player", probeRow() > 185);
        Host.ui(() -> {
            GameScreen.scroll = 180 << 3;
            Host.set("playerX", 480);
            Host.set("playerY", 500);
        });
        Host.hold('2', 10);
        assertTrue("column 6 is open", probeRow() < 185);
    }

    private static int probeRow() {
        // The sum is shifted as a whole, since + binds tighter than >>: y 500 at scroll 1440 gives
        // (53 + 1440) >> 3 = 186, just below the rocks.
        return ((Integer) Host.get("playerY") + 30) / 10 + GameScreen.scroll >> 3;
    }

    @Test
    public void theFireKeysChooseTheDirectionOfTheAutoFire() {
        Host.newGame();
        // key, then x and y speed of the left shot and of the right one
        int[][] directions = {{'*', -24, -24, -24, -24}, {'0', -24, -24, 24, -24}, {'#', 24, -24, 24, -24}, {'5', 0, -30, 0, -30}};
        for (int[] d : directions) {
            Host.press(d[0]);
            Host.ui(() -> {
                // The slots are cleared right after the key, so the next volley lands in shot
                // slots 0 and 1 and no enemies remain.
                java.util.Arrays.fill(GameScreen.shotActive, false);
                java.util.Arrays.fill(GameScreen.enemyAlive, false);
            });
            // Eight frames is about 720 ms, long enough for the auto-fire to send a volley.
            Host.frames(8);
            assertTrue("a volley after " + (char) d[0], GameScreen.shotActive[0] && GameScreen.shotActive[1]);
            int[] volley = {GameScreen.shotXV[0], GameScreen.shotYV[0], GameScreen.shotXV[1], GameScreen.shotYV[1]};
            // Pairs are compared as strings, so a failure shows both speeds at once.
            assertEquals("left shot after " + (char) d[0], d[1] + "," + d[2], volley[0] + "," + volley[1]);
            assertEquals("right shot after " + (char) d[0], d[3] + "," + d[4], volley[2] + "," + volley[3]);
        }
    }

    @Test
    public void theMapScrollsAndSpawnsTheEnemyMapsCrateWhichTheAutoFireKills() {
        Host.newGame();
        // Invincibility keeps the player alive through the long waits, and the finally block
        // clears it for later tests in this JVM.
        Host.ui(() -> Host.set("cheatInvincible", true));
        try {
            int start = GameScreen.scroll;
            // e1's first enemy is a crate in column 6, row 190, straight above the player
            Host.waitFor("the crate", () -> GameScreen.enemyAlive[0], 8000);
            assertEquals(2, GameScreen.enemyType[0]);
            // Enemy x counts 80 per column.
            assertEquals(6 * 80, GameScreen.enemyX[0]);
            // 190 << 3 is 1520.
            assertEquals("row 190 entered at the top", 190 << 3, GameScreen.scroll);
            assertTrue(GameScreen.scroll < start);
            Host.waitFor("the crate to break", () -> GameScreen.enemyHealth[0] <= 0, 15000);
            assertEquals("a crate is worth 50", 50, GameScreen.score);
        } finally {
            Host.ui(() -> Host.set("cheatInvincible", false));
        }
    }

    @Test
    public void aBulletKillsThePlayerWhoLosesALifeAndRespawnsAtTheCheckpoint() {
        Host.newGame();
        Host.ui(() -> {
            GameScreen.scroll = 1300;
            // The scroll is set to 1300 so that the respawn must move the view back to the
            // checkpoint.
            Host.bulletOnPlayer();
        });
        Host.waitFor("the player dying", () -> (Boolean) Host.get("playerDying"), 2000);
        Host.waitFor("the respawn", () -> !(Boolean) Host.get("playerDying"), 6000);
        assertEquals("a life spent", 1, ((int[]) Host.get("powerUps"))[0]);
        assertTrue((Boolean) Host.get("readyPhase"));
        // 1552 is the same start scroll as a new game, (210 - 16) << 3.
        assertEquals("back at the checkpoint below", 1552, GameScreen.scroll);
        assertEquals(480, Host.get("playerX"));
        assertEquals(960, Host.get("playerY"));
    }

    @Test
    public void withNoLifeLeftContactEndsTheGameAndTheTitleKeepsTheHighScore() {
        Host.newGame();
        Host.ui(() -> {
            ((int[]) Host.get("powerUps"))[0] = 0;
            Host.call("addScore", 1234);
            // A type 1 enemy is spawned and then moved onto the player.
            Host.call("spawnEnemy", 1, 6, 12);
            GameScreen.enemyX[0] = (Integer) Host.get("playerX");
            GameScreen.enemyY[0] = (Integer) Host.get("playerY");
            GameScreen.enemyHealth[0] = 50; // outlasts the shots until it touches
        });
        Host.waitFor("game over", () -> (Boolean) Host.get("gameOver"), 6000);
        // Jumping stateTimer to 90 ends the game-over screen early.
        Host.ui(() -> Host.set("stateTimer", 90));
        Host.waitFor("the title", () -> Host.state() == 2, 3000);
        assertEquals(1234, Host.get("highScore"));
        // A second game resets the score but not the high score.
        Host.newGame();
        assertEquals(0, GameScreen.score);
        assertEquals("the high score stays", 1234, Host.get("highScore"));
    }
}
