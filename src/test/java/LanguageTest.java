/*
 * Steps through the language menu's five entries, which wrap at both ends, and picks entry 2 with
 * FIRE. It then checks that the loading screen (state 1) showed, that the chosen language's images
 * and strings are in place on the title, and that the title image is painted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LanguageTest {
    @Test
    public void upDownWrapAndFireLoadsThatLanguageThenTheTitle() {
        Host.toMenu();
        Host.press(Host.UP);
        assertEquals("up from the first wraps to the last", 4, Host.get("menuIndex"));
        Host.press(Host.DOWN);
        assertEquals("down from the last wraps to the first", 0, Host.get("menuIndex"));
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        assertEquals(2, Host.get("menuIndex"));

        boolean[] sawLoading = new boolean[1];
        // press blocks the test thread, so a separate thread polls the state to catch the short
        // loading screen; it ends once the title shows.
        Thread watcher = new Thread(() -> {
            while (Host.state() != 2) {
                sawLoading[0] |= Host.state() == 1;
            }
        });
        watcher.start();
        Host.press(Host.FIRE);
        Host.waitFor("the title", () -> Host.state() == 2, 10000);
        assertTrue("the loading bar showed", sawLoading[0]);
        assertEquals("the bar ran to its end", 227, Host.get("loadProgress"));
        Image[] images = (Image[]) Host.get("images");
        for (int i : new int[] {2, 3, 4, 5, 6, 7, 8, 63, 72, 73, 76, 212, 218}) {
            assertNotNull("image " + i, images[i]);
        }
        String[] strings = (String[]) Host.get("strings");
        assertEquals("Nouvelle partie", strings[26]);
        assertEquals("Quitter", ((String[]) Host.get("hudText"))[1]);
        Host.frames(2);
        assertTrue("the title image", Host.count(0xaa1919) > 0);
    }
}
