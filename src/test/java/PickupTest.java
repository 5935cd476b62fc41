/*
 * Drops pickups on a player in an empty map and checks that each is drawn in its colour and takes
 * effect once collected. quietGame clears the enemy map and every live enemy on the event thread,
 * so only the enemies and popups a test adds exist. The first test gets a pickup from a crate
 * broken by the auto-fire. The second places each kind straight above the player in popup slot 0,
 * one after another.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PickupTest {
    /** Pickup colours by kind: shield, 1000 points, speed, range, rapid fire, extra life, nuke. */
    private static final int[] COLOURS = {0x00e6e6, 0xffd700, 0x00ff78, 0x78ff00, 0x00a050, 0xff9696, 0xff00ff};

    /** New game with no enemy map, so nothing but what a test puts there comes at the player. */
    private static void quietGame() {
        Host.newGame();
        Host.ui(() -> {
            for (byte[] column : GameScreen.enemyMap) {
                Arrays.fill(column, (byte) 0);
            }
            Arrays.fill(GameScreen.enemyAlive, false);
        });
    }

    @Test
    public void aBrokenCrateDropsAPickupThatThePlayerCollects() {
        quietGame();
        Host.ui(() -> {
            Host.roll(45); // the drop roll's speed band
            Host.call("spawnEnemy", 2, 6, 4); // a crate coming down the line of fire
        });
        Host.waitFor("the crate to break", () -> GameScreen.enemyHealth[0] <= 0, 8000);
        assertTrue(GameScreen.popupActive[0]);
        assertEquals("speed", 2, GameScreen.popupKind[0]);
        Host.waitFor("the broken crate to go", () -> !GameScreen.enemyAlive[0], 2000);
        Host.frames(1);
        assertTrue("the pickup is drawn", Host.count(COLOURS[2]) > 0);
        Host.waitFor("the pickup to reach the player", () -> !GameScreen.popupActive[0], 8000);
        assertEquals(1, ((int[]) Host.get("powerUps"))[1]);
        // Moving from 480 with one frame of '6' must cover a multiple of 40: 0, 40 or 80 pass, but
        // 20 or 60 fail.
        Host.ui(() -> Host.set("playerX", 480));
        Host.hold('6', 1);
        assertEquals("speed doubles the step", 0, ((Integer) Host.get("playerX") - 480) % 40);
    }

    @Test
    public void eachKindShowsThenTakesEffectWhenCollected() {
        quietGame();
        // A clone is needed, since the live array changes as pickups are collected.
        int[] before = ((int[]) Host.get("powerUps")).clone();
        // 29500 sits just under 30000, so the 1000-point pickup crosses it.
        Host.ui(() -> GameScreen.score = 29500);
        for (int kind = 0; kind < 7; kind++) {
            int k = kind;
            Host.ui(() -> {
                if (k == 6) {
                    // These are the nuke's two targets, in enemy slots 0 and 1.
                    Host.call("spawnEnemy", 1, 2, 2);
                    Host.call("spawnEnemy", 3, 13, 2);
                }
                Host.call("addPopup", k, Host.get("playerX"), (Integer) Host.get("playerY") - 300);
            });
            Host.frames(2);
            assertTrue("kind " + kind + " is drawn", Host.count(COLOURS[kind]) > 0);
            // Waiting for collection frees slot 0 before the next kind is placed.
            Host.waitFor("kind " + kind + " collected", () -> !GameScreen.popupActive[0], 5000);
        }
        int[] after = (int[]) Host.get("powerUps");
        assertEquals("shield", 3, Host.get("shieldHits"));
        assertEquals("an extra life at 30000, another from the pickup", before[0] + 2, after[0]);
        assertEquals("speed", before[1] + 1, after[1]);
        assertEquals("rapid fire", before[2] + 1, after[2]);
        assertEquals("range", before[3] + 1, after[3]);
        // The total is 29500 + 1000 + 200 + 500 = 31200.
        assertEquals("1000 points, then the nuke's 200 and 500", 29500 + 1000 + 200 + 500, GameScreen.score);
        assertTrue("the nuke killed both", GameScreen.enemyHealth[0] <= 0 && GameScreen.enemyHealth[1] <= 0);
    }
}
