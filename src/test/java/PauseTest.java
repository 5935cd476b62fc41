/*
 * Checks pausing during play. The left soft key toggles paused and swaps the soft-key labels, and
 * the right soft key toggles music in play but quits to the title while paused. Showing another
 * screen over the canvas pauses play until the left soft key is pressed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest {
    private static String[] strings() {
        return (String[]) Host.get("strings");
    }

    @Test
    public void theLeftSoftKeyPausesAndResumes() {
        Host.newGame();
        Host.press(Host.SOFT_LEFT);
        assertTrue(GameScreen.paused);
        assertArrayEquals("resume and quit labels", new String[] {strings()[15], strings()[14]},
                (String[]) Host.get("hudText"));
        // Scroll is read before six frames of about 90 ms each, and a paused map must keep it
        // unchanged.
        int scroll = GameScreen.scroll;
        Host.frames(6);
        assertEquals("the map stands still", scroll, GameScreen.scroll);
        assertTrue("the pause banner", Host.count(0xdf0000, 140, 200) > 0);

        Host.press(Host.SOFT_LEFT);
        assertFalse(GameScreen.paused);
        assertEquals(strings()[16], ((String[]) Host.get("hudText"))[0]);
        Host.frames(6);
        // The map scrolls toward lower values, so a smaller scroll means it moved.
        assertTrue("the map scrolls again", GameScreen.scroll < scroll);
    }

    @Test
    public void theRightSoftKeyTogglesMusicInPlayAndQuitsToTheTitleWhenPaused() {
        Host.newGame();
        // The check compares with the starting value, since musicOff is not reset here.
        boolean music = GameScreen.musicOff;
        Host.press(Host.SOFT_RIGHT);
        assertEquals(!music, GameScreen.musicOff);
        Host.press(Host.SOFT_RIGHT);
        assertEquals(music, GameScreen.musicOff);
        assertEquals(4, Host.state());

        Host.press(Host.SOFT_LEFT);
        Host.press(Host.SOFT_RIGHT);
        assertEquals("back on the title", 2, Host.state());
    }

    @Test
    public void hidingTheGamePausesItUntilTheLeftSoftKey() {
        Host.newGame();
        // A Form made current hides the canvas, so the game should pause on its own.
        Host.ui(() -> Display.getDisplay(GameScreen.midlet).setCurrent(new Form("call")));
        Host.waitFor("hideNotify", () -> GameScreen.paused, 3000);
        Host.ui(() -> Display.getDisplay(GameScreen.midlet).setCurrent(Gun.canvas));
        Host.frames(4);
        assertTrue("play stays paused when shown again", GameScreen.paused);
        Host.press(Host.SOFT_LEFT);
        assertFalse(GameScreen.paused);
    }
}
