/*
 * Checks that each screen starts its own music Player and that sound settings are obeyed. Track 0
 * plays on the level intro, 1 during play, 2 after scroll is set to 84, and 3 on the complete
 * screen, while the title stops playback. SOFT_RIGHT turns music off and on during play. A second
 * test checks that a hit sets vibrateOn only while vibrationOff is false.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
    private static Player player() {
        return (Player) Host.get("player");
    }

    /** Waits for the given track to be the one playing. */
    private static Player playing(int track) {
        // The player field can be swapped for a new Player, so the track number, a non-null player
        // and the STARTED state are all polled together.
        Host.waitFor("track " + track + " playing", () -> (Integer) Host.get("musicTrack") == track
                && player() != null && player().getState() == Player.STARTED, 5000);
        return player();
    }

    @Test
    public void eachScreensTrackPlaysWhileMusicIsOnAndStopsWhenItIsTurnedOff() {
        Host.toTitle();
        assertFalse("music is on in a fresh store", GameScreen.musicOff);
        Host.press(Host.FIRE);
        Host.waitFor("the level intro", () -> Host.state() == 3, 10000);
        Player intro = playing(0);
        // Moving the intro timer ahead lets play (state 4) begin inside the 5 s wait.
        Host.ui(() -> Host.set("stateTimer", 119));
        Host.waitFor("play", () -> Host.state() == 4, 5000);
        Player level = playing(1);
        // A different Player object is expected for each track.
        assertNotSame(intro, level);

        Host.waitFor("the end of the ready message", () -> !(Boolean) Host.get("readyPhase"), 5000);
        Host.press(Host.SOFT_RIGHT);
        assertTrue(GameScreen.musicOff);
        // Turning music off leaves the player PREFETCHED, so it is stopped but still usable, and
        // the second press restarts track 1.
        assertEquals("stopped", Player.PREFETCHED, level.getState());
        Host.press(Host.SOFT_RIGHT);
        playing(1);

        Host.ui(() -> GameScreen.scroll = 84);
        playing(2);
        Host.ui(() -> {
            // With health 1, one call to damageBoss on enemy 5 is expected to end the level and
            // show the complete screen (state 5).
            GameScreen.enemyHealth[5] = 1;
            Host.call("damageBoss", 5);
        });
        Host.waitFor("the complete screen", () -> Host.state() == 5, 5000);
        Player complete = playing(3);
        Host.ui(() -> Host.call("setScreen", 2));
        assertEquals("the title stops it", Player.PREFETCHED, complete.getState());
    }

    @Test
    public void aHitVibratesOnlyWhileVibrationIsOn() {
        Host.toTitle();
        Host.ui(() -> Host.set("vibrationOff", true)); // vibration off
        Host.newGame();
        Host.ui(Host::bulletOnPlayer);
        Host.waitFor("the hit", () -> (Boolean) Host.get("playerDying"), 2000);
        assertFalse((Boolean) Host.get("vibrateOn"));

        Host.toTitle();
        // RIGHT moves to option 1, vibration, and FIRE toggles it back on.
        Host.press(Host.RIGHT);
        Host.press(Host.FIRE);
        assertFalse("vibration on", (Boolean) Host.get("vibrationOff"));
        Host.newGame();
        Host.ui(Host::bulletOnPlayer);
        Host.waitFor("the hit", () -> (Boolean) Host.get("playerDying"), 2000);
        assertTrue((Boolean) Host.get("vibrateOn"));
    }
}
