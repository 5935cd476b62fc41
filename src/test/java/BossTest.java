/*
 * Runs a new game up to a level's boss, then checks the boss, its kill and what follows, all
 * through Host. toBoss sets the level and scroll on the event thread and waits for enemy slot 5 to
 * hold the live boss. killBoss leaves the boss one health, deals the hit itself, then waits for
 * screen state 5. The tests push stateTimer forward to skip the waits: one goes into level 2's
 * intro, the other from level 10 to the ending and back to the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BossTest {
    /** In play on the given level, near the top of the map, until the boss is out. */
    private static void toBoss(int level) {
        Host.newGame();
        Host.ui(() -> {
            Host.set("levelNumber", level);
            GameScreen.scroll = 84;
        });
        Host.waitFor("the boss", () -> GameScreen.bossActive && GameScreen.enemyAlive[5], 3000);
    }

    /** The boss's last hit, as the player's shot deals it, then the complete screen. */
    private static void killBoss() {
        Host.ui(() -> {
            // With one health left, the single damageBoss call is the killing blow.
            GameScreen.enemyHealth[5] = 1;
            Host.call("damageBoss", 5);
        });
        Host.waitFor("the complete screen", () -> Host.state() == 5, 5000);
    }

    @Test
    public void theBossAppearsAtTheTopAndKillingItCompletesTheLevel() {
        toBoss(1);
        assertEquals(12, GameScreen.enemyHealth[5]);
        Image[] images = (Image[]) Host.get("images");
        for (int i = 220; i < 228; i++) {
            assertNotNull("boss image " + i, images[i]);
        }
        // Two frames of about 90 ms each let the boss be painted before its pixels are counted.
        Host.frames(2);
        assertTrue("the boss", Host.count(0xc800c8) > 0);
        assertTrue("its health bar", Host.count(0xff0000) > 0);

        killBoss();
        assertEquals("the level's bonus", 10000, GameScreen.score);
        // Setting stateTimer to 90 skips to where the confetti and text are drawn, and 143 later
        // ends the screen.
        Host.ui(() -> Host.set("stateTimer", 90));
        Host.frames(2);
        assertTrue("confetti", Host.count(0xff78c8) > 0);
        assertTrue("level complete and the bonus", Host.count(0xffff00, 90, 200) > 0);

        Host.ui(() -> Host.set("stateTimer", 143));
        Host.waitFor("the next level's intro", () -> Host.state() == 3, 5000);
        assertEquals(2, Host.get("levelNumber"));
        assertNull("the boss slots are emptied", images[220]);
        assertEquals(10000, GameScreen.score);
    }

    @Test
    public void afterTheLastBossTheEndingTextShowsThenFireGoesToTheTitle() {
        toBoss(10);
        killBoss();
        Host.ui(() -> Host.set("stateTimer", 143));
        Host.waitFor("the ending", () -> Host.state() == 6, 5000);
        Host.waitFor("the whole text", () -> (Boolean) Host.get("creditsDone"), 3000);
        Host.frames(2);
        String[] lines = (String[]) Host.get("wrappedLines");
        assertTrue("several lines", lines.length > 1);
        int height = Font.getFont(0, 0, 0).getHeight();
        for (int row = 0; row < lines.length; row++) {
            // With a font height of 16, row 0 ends at y 15 and row 1 at y 32, and each is searched
            // over the 16 rows above.
            int bottom = 2 + row * (1 + height) + height - 3;
            // For row 0, bottom minus height is -1, so the max keeps the first scanned row on the
            // image.
            assertTrue("line " + row + " is on the screen", Host.count(0xff0000, Math.max(0, bottom - height), bottom) > 0);
        }
        Host.press(Host.FIRE);
        assertEquals("FIRE goes back to the title", 2, Host.state());
    }
}
