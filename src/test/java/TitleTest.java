/*
 * Checks the title's controls and cheat code. Options 0 (start), 1 (vibration) and 2 (music) wrap
 * with LEFT and RIGHT, FIRE toggles the selected flag, and a longer high score draws more red text
 * pixels. Typing the cheat sequence sets cheatInvincible, and a bullet hit then leaves the player
 * alive with powerUps[0] at 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleTest {
    private static final int TEXT_RED = 0xdf0000;

    @Test
    public void leftRightCycleTheOptionsFireTogglesThemAndTheHighScoreShows() {
        Host.toTitle();
        // Three options give the indices 0 to 2, so LEFT from 0 wraps to 2 and RIGHT from 2 wraps
        // to 0.
        assertEquals(0, GameScreen.optionIndex);
        Host.press(Host.LEFT);
        assertEquals("left from start wraps to music", 2, GameScreen.optionIndex);
        Host.press(Host.RIGHT);
        assertEquals("right from music wraps to start", 0, GameScreen.optionIndex);
        Host.press(Host.RIGHT);
        assertEquals(1, GameScreen.optionIndex);

        boolean vibration = (Boolean) Host.get("vibrationOff");
        Host.press(Host.FIRE);
        assertEquals("FIRE toggles vibration", !vibration, Host.get("vibrationOff"));
        Host.press(Host.RIGHT);
        boolean music = GameScreen.musicOff;
        Host.press(Host.FIRE);
        assertEquals("FIRE toggles music", !music, GameScreen.musicOff);
        assertEquals("still on the title", 2, Host.state());

        // The pixel count is taken in the same region before and after, so an 8-digit score must
        // cover more red pixels than the earlier one.
        int shortScore = Host.count(TEXT_RED, 140, 200);
        Host.ui(() -> Host.set("highScore", 98765432));
        Host.frames(2);
        assertTrue("the high score is drawn under its label", Host.count(TEXT_RED, 140, 200) > shortScore);
    }

    @Test
    public void theCheatCodeOnTheTitleMakesThePlayerInvincible() {
        Host.toTitle();
        for (int key : new int[] {'*', '2', '6', '9', '2', '6', '9', '*'}) {
            Host.press(key);
        }
        assertTrue((Boolean) Host.get("cheatInvincible"));
        Host.newGame();
        Host.ui(Host::bulletOnPlayer);
        // The bullet slot going inactive marks the hit. Three more frames give a death time to
        // start before it is checked.
        Host.waitFor("the bullet to hit", () -> !GameScreen.bulletActive[0], 2000);
        Host.frames(3);
        assertFalse("a hit does not hurt", (Boolean) Host.get("playerDying"));
        assertEquals(2, ((int[]) Host.get("powerUps"))[0]);
    }
}
